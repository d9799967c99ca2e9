package se.vellador.pinchos;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/** A small HTTP server at the address the app's server setting (pinchos.server) names, for the client's own rules. */
public final class LocalHttpServer {

    private LocalHttpServer() {
    }

    /** Starts a server that hands every request to the handler; stop it with stop(0). */
    public static HttpServer start(HttpHandler handler) throws IOException {
        int port = URI.create(System.getProperty("pinchos.server")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    /** Answers with the status and the body, or no body when it is empty. */
    public static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
