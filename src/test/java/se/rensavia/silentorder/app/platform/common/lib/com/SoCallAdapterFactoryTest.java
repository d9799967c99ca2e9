/*
 * Sets up a local server that answers with the status and body chosen by the test. It checks that
 * execute() on a failed call throws ComErrorException. The exception carries the HTTP status and
 * the server's error mapped to SOErrorEnum. A 401 with an empty body still maps to UNAUTHORIZED.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.LocalHttpServer;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

@RunWith(RobolectricTestRunner.class)
public class SoCallAdapterFactoryTest {

    private final HttpServer server;
    /**
     * Volatile because the server thread reads the values the test thread writes.
     */
    private volatile int status;
    private volatile String body;

    public SoCallAdapterFactoryTest() throws Exception {
        server = LocalHttpServer.start(exchange -> LocalHttpServer.answer(exchange, status, body));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aFailedCallThrowsTheServersErrorAndA401NeedsNoBody() {
        UsersInterface users = ClientProvider.client().create(UsersInterface.class);
        status = 404;
        // The error JSON holds code, message and httpStatus.
        body = "{\"code\":10018,\"message\":\"No session\",\"httpStatus\":404}";
        ComErrorException error = assertThrows(ComErrorException.class, () -> users.getMe().execute());
        // getCode is the HTTP status, here 404.
        assertEquals(404, error.getCode());
        assertEquals(SOErrorEnum.NO_SESSION, error.getSoError().toEnum());

        status = 401;
        // No body at all, so the error type must come from the 401 status alone.
        body = "";
        error = assertThrows(ComErrorException.class, () -> users.getMe().execute());
        assertEquals(SOErrorEnum.UNAUTHORIZED, error.getSoError().toEnum());
    }
}
