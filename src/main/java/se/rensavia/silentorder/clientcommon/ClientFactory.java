/*
 * Builds Retrofit clients for one ClientConfig. createOkHttpBuilder sets timeouts, an in-memory
 * cookie jar and a network interceptor that stamps each request with the configured headers.
 * createBuilder adds the base URL and a Moshi converter, and create joins the two. Requests to
 * phone-token URLs are also signed with an MD5 code over the device id, request id, user agent and
 * a ten-minute time bucket. An AuthenticatedClientConfig with a non-null value adds an
 * Authorization header. migrateSessionCookie moves a named cookie between URLs in a CookieManager.
 */
package se.rensavia.silentorder.clientcommon;

import org.apache.commons.codec.binary.Hex;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.digest.DigestUtils;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class ClientFactory {


    public static Retrofit  create(final ClientConfig clientConfig  ,String deviceId){
        OkHttpClient.Builder builder = createOkHttpBuilder(clientConfig, deviceId);


        Retrofit.Builder retrofitBuilder = createBuilder(clientConfig).client(builder.build());

        return retrofitBuilder.build();

    }

    public static Retrofit.Builder createBuilder(ClientConfig clientConfig){


        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(clientConfig.getBaseUrl())
                .addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().add(new DateAdapter()).add(new KotlinJsonAdapterFactory()).build()))
               ;

        return retrofitBuilder;
    }


    public static OkHttpClient.Builder createOkHttpBuilder(final ClientConfig clientConfig, final String deviceId){

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        // Each builder gets its own cookie store, held only in memory. Cookies are shared by calls
        // on that client and lost with it.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        builder.cookieJar(new JavaNetCookieJar(cookieManager));
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // A fresh id per request. It is sent as X-Request-Id and also fed into the
                // signature, so both must use the same value.
                String requestId = UUID.randomUUID().toString();
                // User-Agent is removed first so that the configured value replaces any default
                // one instead of sitting beside it.
                Request.Builder newRequest = chain.request().newBuilder()
                        .removeHeader("User-Agent").addHeader("Accept-Charset", "utf-8")
                        .addHeader("User-Agent", clientConfig.getUserAgent())
                        .addHeader("Accept-Language", clientConfig.getAcceptLanguage())
                        .addHeader("X-Request-Id", requestId);


                // Phone token requests are signed with the device id
                if (deviceId != null && chain.request().url().toString().contains("tokens/phone")) {
                    // The match is a substring test on the full URL, so query strings count too;
                    // with no device id, nothing is signed.
                    String xsign = generateRequestCode(deviceId, requestId, clientConfig.getUserAgent(), "SIGNING_SALT_PLACEHOLDER");
                    newRequest.addHeader("X-Device-Id", deviceId);
                    newRequest.addHeader("X-Sign", xsign);
                }

                if (clientConfig.getAdditionalHeaders()!=null){
                    for (Map.Entry<String, String> stringStringEntry : clientConfig.getAdditionalHeaders().entrySet()) {
                        // addHeader appends, so a name already set above ends up with two values.
                        newRequest.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
                return chain.proceed(newRequest.build());
            }
        });
        if (clientConfig instanceof AuthenticatedClientConfig){
            AuthenticatedClientConfig authenticatedClientConfig = (AuthenticatedClientConfig)clientConfig;
            if (authenticatedClientConfig.getBasicAuth() != null  ){
                addBasicAuth(builder, authenticatedClientConfig.getBasicAuth());
            }
        }


    return builder;

    }


    // UTC time truncated to ten-minute resolution
    private static String utcTenMinuteTimestamp(Date now) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        df.setTimeZone(tz);
        String nowString = df.format(now);
        // The pattern yields 16 characters, and cutting to 15 drops the last minute digit. So
        // 14:30 through 14:39 all give the same ...T14:3 string, and a signature stays the same
        // within that ten-minute block.
        return nowString.substring(0,15);
    }

    private static String generateRequestCode(String deviceid, String reqId, String userAgent, String salt) {
        String signatureInput = deviceid + reqId + userAgent + utcTenMinuteTimestamp(new Date()) + salt;
        // Passing false to encodeHex gives upper-case hex, so the result is 32 characters of 0-9
        // and A-F.
        char[] hex = Hex.encodeHex(DigestUtils.md5(signatureInput), false);
        return new String(hex);
    }


    /**
     * Moves the named cookie from fromUrl to toUrl. A clone with the target host as its domain is
     * stored only if toUrl has no cookie of that name, and the original is removed from fromUrl
     * either way.
     */
    public static void migrateSessionCookie(CookieManager cookieManager, String fromUrl, String toUrl, String CookieName) {
        List<HttpCookie> cookies = cookieManager.getCookieStore().get(URI.create(fromUrl));
        if (cookies == null){
            return;
        }
        HttpCookie cookie = getCookie(cookies, CookieName);
        if (cookie != null){

            URI toURI = URI.create(toUrl);
            List<HttpCookie> cookiesTo = cookieManager.getCookieStore().get(toURI);
            HttpCookie toCookie = getCookie(cookiesTo, CookieName);
            if (toCookie == null){
                toCookie =  (HttpCookie)cookie.clone();
                toCookie.setDomain(toURI.getHost());
                cookieManager.getCookieStore().add(toURI, toCookie);
            }
            cookieManager.getCookieStore().remove(URI.create(fromUrl), cookie);
        }
    }

    private static HttpCookie getCookie(List<HttpCookie> cookies, String CookieName) {
        for (HttpCookie cookie : cookies) {
            if (cookie.getName().equals(CookieName)){
                return cookie;
            }
        }
        return null;
    }

    private static OkHttpClient.Builder addBasicAuth(OkHttpClient.Builder builder, final String basicAuth ) {
        // Replaces any existing application interceptors with one adding basic auth.
        builder.interceptors().clear();
        // header() rather than addHeader() replaces any Authorization header the request already
        // had; the value is sent exactly as the config returns it.
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                Request request = original.newBuilder()
                        .header("Authorization", basicAuth)
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);
            }
        });

        return builder;
    }
}
