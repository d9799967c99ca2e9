/*
 * Sets up a local server that counts requests and returns one order. FetchUnpaidOrdersTask is run
 * directly, with no background thread. A second task is answered from the cache, and the order's
 * id and parsed bill time are checked. A task with its last argument true goes to the server, and
 * so does a cached answer older than setMaxCacheAge allows.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.vellador.pinchos.LocalHttpServer;
import se.vellador.pinchos.enduserclient.model.Order;

@RunWith(RobolectricTestRunner.class)
public class AbstractApiWorkerTest {

    private final AtomicInteger requests = new AtomicInteger();
    private final HttpServer server;

    public AbstractApiWorkerTest() throws Exception {
        server = LocalHttpServer.start(exchange -> {
            requests.incrementAndGet();
            LocalHttpServer.answer(exchange, 200, "[{\"id\":\"o1\",\"billDate\":\"2024-05-01T12:30:00.000+0200\"}]");
        });
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aFreshAnswerComesFromTheCacheAndARefreshedOrStaleOneFromTheServer() throws Exception {
        FetchUnpaidOrdersTask first = new FetchUnpaidOrdersTask("sodermalm", false, null, false);
        // doInBackground and onPost run synchronously on the test thread, so the answer is handled
        // before the second task starts.
        first.onPost(first.doInBackground());

        FetchUnpaidOrdersTask second = new FetchUnpaidOrdersTask("sodermalm", false, null, false);
        List<Order> cached = second.doInBackground();
        assertEquals(1, requests.get());
        assertEquals("o1", cached.get(0).getId());
        // The +0200 offset is applied, so 12:30 local time is stored as 10:30 UTC, which is
        // 1714559400000 ms.
        assertEquals(1714559400000L, cached.get(0).getBillDate().getTime());

        // With its last argument true, the task bypasses the cache.
        new FetchUnpaidOrdersTask("sodermalm", false, null, true).doInBackground();
        assertEquals(2, requests.get());

        // A maximum age of 1 followed by a 5 ms sleep makes the cached answer stale, so the server
        // is asked again.
        second.setMaxCacheAge(1);
        Thread.sleep(5);
        second.doInBackground();
        assertEquals(3, requests.get());
    }
}
