/*
 * Sends one chat message to the server as an API worker with no result value. It logs success and
 * keeps any communication error on the task so it can be read later.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.ChatMessage;
import se.vellador.pinchos.enduserclient.routes.ChatInterface;

public class SendChatMessageTask extends AbstractApiWorker<Void> {

    public ChatMessage chatMessage;

    public SendChatMessageTask(ChatMessage chatMessage) {
        super(Void.class, -1L);
        this.chatMessage = chatMessage;
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        ChatInterface chat = ClientProvider.client().create(ChatInterface.class);
        // execute() blocks this background call until the response arrives. The result type is
        // Void, so the returned body can only be null.
        return chat.sendMessage(chatMessage).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void aVoid) {
        Log.d("TakeAway", "Chat message sent: " + chatMessage.getBody());
    }

    public ComErrorException comErrorException;

    @Override
    public boolean onError(ComErrorException error) {
        Log.d("TakeAway", "Failed to send chat message: " + chatMessage.getBody());
        comErrorException = error;
        // Returning false asks a Runner to report the error instead of rerunning. The error stays
        // readable through comErrorException.
        return false;
    }
}
