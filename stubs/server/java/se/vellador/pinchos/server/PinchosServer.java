/*
 * The local replacement of the app's servers: one HTTP server on this machine that answers the
 * routes of the main API, statics, booking, delivery time, pinchogram content, chat GraphQL, games
 * and Giphy (all hosts share its root; the app reaches it through the system property
 * pinchos.server). Answers are computed from the seed data in data/ and the state kept in memory.
 */
package se.vellador.pinchos.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PinchosServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // SOError codes (clientcommon.SOErrorEnum) the answers use
    static final int UNAUTHORIZED = 9000;
    static final int RESOURCE_NOT_FOUND = 10004;
    static final int RESOURCE_ALREADY_USED = 10005;
    static final int RESOURCE_ALREADY_EXISTS = 10006;
    static final int ILLEGAL_REQUEST = 10019;
    static final int PHONE_NUMBER_FORMAT_ERROR = 10020;
    static final int INCORRECT_ORDER_STATE = 10031;
    static final int VENUE_CLOSED = 12001;
    static final int INCORRECT_SUM = 12002;
    static final int INCORRECT_TIP = 12004;
    static final int INCORRECT_PRODUCTS_IN_ORDER = 12005;
    static final int INVALID_NODE = 12006;
    static final int PAYMENT_PROVIDER_NOT_SUPPORTED = 12008;
    static final int PAYMENT_DECLINED = 12010;
    static final int NO_UNPAID_ORDERS_FOUND = 12013;
    static final int TAKEAWAY_RESERVATION_EXPIRED = 12016;
    static final int PAYMENT_PENDING = 12017;
    static final int OTHER_USER_HAS_PAYMENT_PENDING = 12018;
    static final int GOLDEN_TICKET_ALREADY_CLAIMED = 14001;
    static final int GOLDEN_TICKET_EXPIRED = 14002;
    static final int CANNOT_CHANGE_BIRTHDAY = 14005;
    static final int UNDER_AGE_USER = 14006;
    static final int DISCOUNT_CODE_USED = 15001;
    static final int DISCOUNT_CODE_NOT_ALLOWED_ON_VENUE = 15002;
    static final int DISCOUNT_CODE_NOT_FOUND = 15003;
    static final int DISCOUNT_CODE_EXPIRED = 15004;

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /**
     * A failed call: answered with the status and an SOError body.
     */
    static class Fail extends RuntimeException {
        final int status;
        final int code;
        JsonObject meta;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * A non-JSON answer (pages, images, audio).
     */
    static class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }

        static Raw html(String body) {
            return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                    + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final String body;
        Matcher m;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    query.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            this.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        }

        String g(int i) {
            return m.group(i);
        }

        String q(String key) {
            return query.get(key);
        }

        boolean flag(String key) {
            return "true".equals(query.get(key));
        }

        JsonElement json() {
            if (body.trim().isEmpty()) {
                return JsonNull.INSTANCE;
            }
            try {
                return new JsonParser().parse(body);
            } catch (RuntimeException e) {
                throw new Fail(400, ILLEGAL_REQUEST, "Body is not JSON");
            }
        }

        JsonObject obj() {
            JsonElement e = json();
            if (!e.isJsonObject()) {
                throw new Fail(400, ILLEGAL_REQUEST, "Body must be a JSON object");
            }
            return e.getAsJsonObject();
        }

        JsonArray arr() {
            JsonElement e = json();
            if (!e.isJsonArray()) {
                throw new Fail(400, ILLEGAL_REQUEST, "Body must be a JSON array");
            }
            return e.getAsJsonArray();
        }

        String cookie(String name) {
            List<String> headers = ex.getRequestHeaders().get("Cookie");
            if (headers == null) {
                return null;
            }
            for (String header : headers) {
                for (String part : header.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        /**
         * The logged-in user's id (session cookie), or a 401.
         */
        String user() {
            String userId = accounts.sessionUser(cookie("JSESSIONID"));
            if (userId == null) {
                throw new Fail(401, UNAUTHORIZED, "No session");
            }
            return userId;
        }

        /**
         * The logged-in user's id, or null.
         */
        String userOrNull() {
            return accounts.sessionUser(cookie("JSESSIONID"));
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final String url;

    final Accounts accounts;
    final Venues venues;
    final Orders orders;
    final Billing billing;
    final SignIn signIn;

    private PinchosServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        signIn = new SignIn(this);
        billing = new Billing(this);
        venues = new Venues(this);
        accounts = new Accounts(this);
        orders = new Orders(this);
        new Games(this);
        new Media(this);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
    }

    /**
     * Starts the server on the port (0 = any free port) and returns it running.
     */
    public static PinchosServer start(int port) {
        try {
            PinchosServer server = new PinchosServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Could not start the server on port " + port, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /**
     * The root URL, ending in "/": the value of the app's pinchos.server property.
     */
    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last login code sent by SMS to the phone number (the one written to the log), or null.
     */
    public synchronized String loginCode(String phone) {
        return signIn.lastCode(Accounts.digits(phone));
    }

    public static void main(String[] args) throws InterruptedException {
        PinchosServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Pinchos server running at " + server.getUrl());
        Thread.currentThread().join();
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        try {
            Object answer;
            synchronized (this) {
                answer = dispatch(new Req(ex));
            }
            if (answer instanceof Raw) {
                type = ((Raw) answer).type;
                bytes = ((Raw) answer).bytes;
            } else if (answer == null) {
                status = 204;
                bytes = new byte[0];
            } else {
                bytes = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            JsonObject error = o("code", f.code, "message", f.getMessage(), "httpStatus", f.status);
            if (f.meta != null) {
                error.add("meta", f.meta);
            }
            bytes = GSON.toJson(error).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            bytes = GSON.toJson(o("code", 11000, "message", String.valueOf(e), "httpStatus", 500)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
        if (status != 204) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private Object dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(r.path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method.equals(r.method)) {
                    r.m = m;
                    return route.handler.handle(r);
                }
            }
        }
        if (pathKnown) {
            throw new Fail(405, ILLEGAL_REQUEST, r.method + " not allowed on " + r.path);
        }
        throw new Fail(404, RESOURCE_NOT_FOUND, "No route " + r.method + " " + r.path);
    }

    /**
     * A seed file of data/ (from the class path, else from stubs/server/data), with "{server}"
     * replaced by this server's URL.
     */
    JsonElement seed(String name) {
        try {
            byte[] bytes;
            InputStream in = PinchosServer.class.getResourceAsStream("/data/" + name);
            if (in != null) {
                bytes = readAll(in);
            } else {
                bytes = Files.readAllBytes(Paths.get("stubs/server/data", name));
            }
            String text = new String(bytes, StandardCharsets.UTF_8).replace("{server}", url);
            return new JsonParser().parse(text);
        } catch (IOException e) {
            throw new IllegalStateException("Missing seed file data/" + name, e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /* JSON building and reading */

    static JsonObject o(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value != null) {
                object.add((String) keysAndValues[i], el(value));
            }
        }
        return object;
    }

    static JsonElement el(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Date) {
            return new JsonPrimitive(date(((Date) value).getTime()));
        }
        throw new IllegalArgumentException("Not a JSON value: " + value);
    }

    static JsonArray a(Iterable<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(el(value));
        }
        return array;
    }

    static String s(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long l(JsonObject object, String key, long fallback) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsLong();
    }

    static double d(JsonObject object, String key, double fallback) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsDouble();
    }

    static boolean b(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    static JsonArray arr(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    static JsonObject copy(JsonObject object) {
        return object.deepCopy();
    }

    /* Dates as clientcommon.DateAdapter writes and reads them */

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX", Locale.ENGLISH);
        return format.format(new Date(millis));
    }

    /**
     * Millis of a date string, or -1 when there is none or it doesn't parse.
     */
    static long parseDate(String text) {
        if (text == null) {
            return -1;
        }
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text).getTime();
            } catch (ParseException ignored) {
            }
        }
        return -1;
    }

    static long dateOf(JsonObject object, String key) {
        return parseDate(s(object, key));
    }

    static Fail notFound(String what) {
        return new Fail(404, RESOURCE_NOT_FOUND, what + " not found");
    }
}
