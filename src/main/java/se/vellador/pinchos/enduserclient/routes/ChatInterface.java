package se.vellador.pinchos.enduserclient.routes;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import se.vellador.pinchos.enduserclient.model.ChatMessage;

/**
 * Messages are read through GraphQL; only sending goes through this route.
 */
public interface ChatInterface {
    @POST("users/me/chat/messages")
    Call<Void> sendMessage(@Body ChatMessage chatMessage);
}
