package se.vellador.pinchos.pinchogram.controller;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

import se.vellador.pinchos.pinchogram.model.PinchogramContent;

public interface PinchogramContentService {

    /**
     * Returns a call fetching a {@link PinchogramContent} for the provided template id.
     *
     * @param templatePathOrId the template id.
     */
    @GET("templates/{id}")
    Call<PinchogramContent> fetchTemplateContent(@Path("id") String templatePathOrId);


    /**
     * Returns a call fetching a {@link PinchogramContent} from the provided contentUrl.
     *
     * @param contentUrl the provided contentUrl, such as "https://content-bucket.example/templates/bday"
     */
    @GET
    Call<PinchogramContent> fetchPinchogramContent(@Url String contentUrl);
}
