package se.vellador.pinchos.pinchogram.controller;

import com.squareup.moshi.Moshi;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import se.vellador.pinchos.pinchogram.model.PinchogramContent;

public class PinchogramContentClient {
    Moshi moshi = new Moshi.Builder().build();

    /**
     * Relative paths such as templates/{id} resolve against this base. Absolute urls passed to
     * fetchPinchogramContent replace it.
     */
    public final static String BASE_URL =
            System.getProperty("pinchos.server", "https://content-bucket.example");

    private static PinchogramContentClient instance = null;
    private Retrofit retrofit;
    private PinchogramContentService pinchogramContentService;


    /**
     * Lazily creates the single shared client on first use.
     */
    public static PinchogramContentClient getInstance() {
        if (instance == null) {
            instance = new PinchogramContentClient();
        }
        return instance;
    }

    private PinchogramContentClient() {
        // Retrofit requires a base URL. The Moshi converter parses JSON response bodies into
        // PinchogramContent.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build();
        pinchogramContentService = retrofit.create(PinchogramContentService.class);
    }


    /**
     * Fetches a {@link PinchogramContent} for the provided template id and passes result to provided {@link Callback}.
     *
     * @param templateContentPath the template id.
     * @param callback
     */
    public void fetchTemplateContent(String templateContentPath, Callback<PinchogramContent> callback) {
        // enqueue runs the request asynchronously. On Android, Retrofit delivers the callback on
        // the main thread.
        pinchogramContentService.fetchTemplateContent(templateContentPath).enqueue(callback);
    }

    /**
     * Fetches content for the provided content url and passes it to provided callback.
     *
     * @param contentUrl url to the content.
     * @param callback
     */
    public void fetchPinchogramContent(String contentUrl, Callback<PinchogramContent> callback) {
        pinchogramContentService.fetchPinchogramContent(contentUrl).enqueue(callback);
    }

}
