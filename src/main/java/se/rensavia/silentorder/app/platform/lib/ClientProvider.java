/*
 * Holds the main Retrofit client together with a cookie manager whose cookies are persisted in
 * SharedPreferences. init stores the config and device id and installs the cookie manager as the
 * process-wide default. client() builds the Retrofit instance once from those fields, so init, or
 * the three-argument client, must run before the first build. Once the client is built, later init
 * calls replace the fields, but the cached client keeps the config and cookie manager it was built
 * with.
 */
package se.rensavia.silentorder.app.platform.lib;

import android.content.Context;
import android.net.TrafficStats;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.ConnectionPool;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import se.rensavia.silentorder.app.platform.common.lib.com.AndroidCookieStore;
import se.rensavia.silentorder.app.platform.common.lib.com.SoCallAdapterFactory;
import se.rensavia.silentorder.clientcommon.ClientConfig;
import se.rensavia.silentorder.clientcommon.ClientFactory;

public class ClientProvider {

    private static ClientConfig clientConfig;

    private static CookieManager cookieManager;

    /**
     * Backed by the private "Cookie" preferences file, so cookies survive restarts; getCookieStore
     * exposes it to other code.
     */
    private static AndroidCookieStore cookieStore;
    private static Retrofit retrofit;
    private static String deviceId;

    public static void init(Context context, ClientConfig clientConfig, String deviceId) {
        ClientProvider.clientConfig = clientConfig;
        cookieStore = new AndroidCookieStore(context.getSharedPreferences("Cookie", Context.MODE_PRIVATE), "JSESSIONID");
        cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
        // Registering the manager as the JVM default lets java.net code share the same cookies
        // that OkHttp uses through the cookie jar.
        CookieManager.setDefault(cookieManager);
        ClientProvider.deviceId = deviceId;
    }

    public static Retrofit client(Context context, final ClientConfig clientConfig, String deviceId) {
        // Calling init on every call replaces the static fields, but an already built client is
        // returned unchanged.
        init(context, clientConfig, deviceId);
        return client();
    }

    public static Retrofit client() {

        if (retrofit == null) {

            // Unlike the other providers, this one passes the stored device id into the OkHttp
            // builder.
            OkHttpClient.Builder builder = ClientFactory.createOkHttpBuilder(clientConfig, deviceId);

            ConnectionPool cp = new ConnectionPool(30, 5 * 60L, TimeUnit.SECONDS);
            builder.connectionPool(cp);
            // Wraps the manager that existed at build time, so the session cookies in the store
            // are sent and updated by every request.
            builder.cookieJar(new JavaNetCookieJar(cookieManager));

            builder.socketFactory(new StaticsClientProvider.DelegatingSocketFactory(SocketFactory.getDefault()) {
                @Override
                protected Socket configureSocket(Socket socket) throws IOException {
                    TrafficStats.setThreadStatsTag(1);
                    TrafficStats.tagSocket(socket);

                    return socket;
                }
            });

            retrofit = ClientFactory.createBuilder(clientConfig)
                    .client(builder.build())
                    .addCallAdapterFactory(new SoCallAdapterFactory())
                    .build();
        }
        return retrofit;
    }

    public static CookieManager getCookieManager() {
        return cookieManager;
    }

    public static AndroidCookieStore getCookieStore() {
        return cookieStore;
    }
}
