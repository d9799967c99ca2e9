/*
 * Fetches a URL with OkHttp, either synchronously with the body decoded as JSON into a given class
 * through JsonUtils, or asynchronously by handing the call to a callback the caller supplies. Each
 * call builds a new client.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class Downloader {

    private static String downloadToString(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        Response response = client.newCall(request).execute();
        // Any status outside the 2xx range closes the response and is raised as an IOException
        // that carries the status code.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected HTTP status " + response.code());
        }
        return response.body().string();
    }

    public static <T> T downloadToObject(Class<T> clazz, String url) {
            // I/O failures are printed and turn into a null return; convertStringToObject also
            // returns null for an empty body.
            try{
            return JsonUtils.convertStringToObject(clazz, downloadToString(url));
            } catch (IOException e) {
                e.printStackTrace();
            }
        return null;
    }

    public static void downloadAsync(String url, Callback callback){
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        // Returns at once; OkHttp later calls the callback on its dispatcher thread with either
        // the response or the failure.
        client.newCall(request).enqueue(callback);
    }

}
