/*
 * Asks Giphy's translate endpoint for one GIF matching a product name, then posts the URL of its
 * fixed_height rendition on the given bus, tagged with the product id. Each call builds a fresh
 * Retrofit instance and returns at once; the answer arrives later on the main thread.
 */
package se.vellador.pinchos.com;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

import se.vellador.pinchos.event.GiphyProductEvent;

/**
 * Looks up a GIF for a product name on Giphy and posts its URL as a GiphyProductEvent. Nothing is
 * posted when no GIF is found or the request fails.
 */
public class GiphyGetImage {
    /**
     * Retrofit rejects a base URL without a trailing slash, so a pinchos.server value must end in
     * one.
     */
    private static final String BASE_URL = System.getProperty("pinchos.server", "https://api.giphy.com/");
    /**
     * Sent as the api_key query parameter on every request.
     */
    private static final String API_KEY = "GIPHY_API_KEY_PLACEHOLDER";
    private static final String RENDITION = "fixed_height";

    interface GiphyInterface {
        @GET("v1/gifs/translate")
        Call<GiphyResponse> translate(@Query("api_key") String apiKey, @Query("s") String searchTerm);
    }

    /**
     * Moshi fills these by field name, following the JSON path data.images.fixed_height.url;
     * unknown fields are skipped.
     */
    static class GiphyResponse {
        GiphyData data;
    }

    static class GiphyData {
        Map<String, GiphyImage> images;
    }

    static class GiphyImage {
        String url;
    }

    public static void getGiphy(final String productId, String productName, final Bus bus) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(MoshiConverterFactory.create())
                // Callbacks on the main thread, where the bus expects its posts.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        retrofit.create(GiphyInterface.class).translate(API_KEY, productName).enqueue(new Callback<GiphyResponse>() {
            @Override
            public void onResponse(Call<GiphyResponse> call, Response<GiphyResponse> response) {
                GiphyResponse body = response.body();
                // A missing level anywhere in that path ends the callback without an event.
                if (body == null || body.data == null || body.data.images == null) {
                    return;
                }
                GiphyImage image = body.data.images.get(RENDITION);
                if (image != null && image.url != null) {
                    bus.post(new GiphyProductEvent(productId, image.url));
                }
            }

            @Override
            public void onFailure(Call<GiphyResponse> call, Throwable t) {
                // The product id in the log tells which lookup failed.
                Log.e("Giphy", "Failed to fetch gif for " + productId, t);
            }
        });
    }
}
