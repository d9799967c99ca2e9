/*
 * Checks request signing by the client that ClientProvider builds, against a local HTTP server
 * that records each request's headers and answers 204 with no body. The phone token request must
 * carry the device id and an X-Sign hash, which sign recomputes here. The login request that
 * follows must carry a request id but no signature.
 */
package se.rensavia.silentorder.clientcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.LocalHttpServer;
import se.vellador.pinchos.enduserclient.model.TokenPhoneRequest;
import se.vellador.pinchos.enduserclient.routes.AccessTokenInterface;

@RunWith(RobolectricTestRunner.class)
public class ClientFactoryTest {

    /**
     * The server's thread writes to this list and the test's thread reads it, so a copy-on-write
     * list is used; entries keep their arrival order.
     */
    private final List<Headers> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /**
     * JUnit builds a new instance for each test, so each test starts its own server on the
     * pinchos.server port, and stop must free that port afterwards.
     */
    public ClientFactoryTest() throws Exception {
        server = LocalHttpServer.start(exchange -> {
            received.add(exchange.getRequestHeaders());
            LocalHttpServer.answer(exchange, 204, "");
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void onlyThePhoneTokenRequestIsSignedWithTheDeviceId() throws Exception {
        AccessTokenInterface tokens = ClientProvider.client().create(AccessTokenInterface.class);
        TokenPhoneRequest request = new TokenPhoneRequest();
        request.setNumber("+46700000001");
        // Timestamps taken on both sides of the call bound the moment the client signed at.
        long before = System.currentTimeMillis();
        tokens.requestSecureLoginTokenByPhone(request).execute();
        long after = System.currentTimeMillis();
        tokens.loginWithTokenEmbedUser("123456").execute();

        Headers signed = received.get(0);
        String deviceId = Platform.getStateMachine().getDeviceId();
        assertEquals(deviceId, signed.getFirst("X-Device-Id"));
        String start = deviceId + signed.getFirst("X-Request-Id") + signed.getFirst("User-Agent");
        // Both slots are accepted because a ten-minute boundary may fall between before and after;
        // otherwise the two are the same.
        assertTrue(Arrays.asList(sign(start, before), sign(start, after)).contains(signed.getFirst("X-Sign")));

        assertNull(received.get(1).getFirst("X-Sign"));
        assertNotNull(received.get(1).getFirst("X-Request-Id"));
    }

    /** MD5 in upper-case hex over the start, the UTC time cut to ten minutes and the salt. */
    private static String sign(String start, long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Cutting the 16-character stamp to 15 keeps only the tens digit of the minutes, so 13:40
        // and 13:47 both give a slot ending in T13:4.
        String slot = format.format(new Date(time)).substring(0, 15);
        return DigestUtils.md5Hex(start + slot + "SIGNING_SALT_PLACEHOLDER").toUpperCase();
    }
}
