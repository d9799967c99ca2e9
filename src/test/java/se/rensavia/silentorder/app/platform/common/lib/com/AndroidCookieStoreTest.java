/*
 * Tests the client's cookie store against a local HttpServer. The server records each request's
 * Cookie header and sends back whatever Set-Cookie headers the test has set. The test checks that
 * both cookies are resent while the app runs. After ClientProvider is set up again, only
 * JSESSIONID remains. A Max-Age=0 answer then removes that cookie too.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.LocalHttpServer;
import se.vellador.pinchos.com.PinchosClientConfig;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

@RunWith(RobolectricTestRunner.class)
public class AndroidCookieStoreTest {

    /**
     * The store is queried for this address, taken from the pinchos.server system property.
     */
    private final URI uri = URI.create(System.getProperty("pinchos.server"));
    /**
     * The handler runs on server threads while the test reads, hence CopyOnWriteArrayList here and
     * volatile on setCookies.
     */
    private final List<String> cookiesSent = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile List<String> setCookies = Arrays.asList();

    public AndroidCookieStoreTest() throws Exception {
        server = LocalHttpServer.start(exchange -> {
            // String.valueOf records "null" when a request carries no Cookie header.
            cookiesSent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            if (!setCookies.isEmpty()) {
                // Each list entry goes out as its own Set-Cookie header.
                exchange.getResponseHeaders().put("Set-Cookie", setCookies);
            }
            LocalHttpServer.answer(exchange, 200, "{\"id\":\"u1\"}");
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void onlyTheSessionCookieOutlivesARestartUntilItExpires() throws Exception {
        UsersInterface users = ClientProvider.client().create(UsersInterface.class);
        setCookies = Arrays.asList("JSESSIONID=s1; Path=/; HttpOnly", "theme=dark; Path=/");
        users.getMe().execute();
        setCookies = Arrays.asList();
        users.getMe().execute();
        // Index 1 is the second request; the first request was sent before any cookie was stored.
        assertTrue(cookiesSent.get(1).contains("JSESSIONID=s1") && cookiesSent.get(1).contains("theme=dark"));

        // Neither cookie sets an expiry, yet only JSESSIONID survives the re-init.
        assertEquals(Arrays.asList("JSESSIONID"), namesAfterARestart());

        // Max-Age=0 expires the cookie at once.
        setCookies = Arrays.asList("JSESSIONID=gone; Max-Age=0; Path=/");
        users.getMe().execute();
        assertEquals(Arrays.asList(), namesAfterARestart());
    }

    /** The cookie names the store holds for the server once the app has set its client up again, as at a start. */
    private List<String> namesAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets the client up again with the same device id, as on an app start.
        ClientProvider.init(context, new PinchosClientConfig(), Platform.getStateMachine().getDeviceId());
        List<String> names = new ArrayList<>();
        for (HttpCookie cookie : ClientProvider.getCookieStore().get(uri)) {
            names.add(cookie.getName());
        }
        return names;
    }
}
