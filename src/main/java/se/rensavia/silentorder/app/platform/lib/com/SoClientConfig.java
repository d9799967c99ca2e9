/*
 * Provides the client settings for API calls. These are a User-Agent built once from the app,
 * client library, OS release and device, the default locale as Accept-Language, a base URL that
 * subclasses can replace through baseUrl(...), and a JSON Accept header.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.rensavia.silentorder.clientcommon.ClientConfig;

public class SoClientConfig implements ClientConfig {
    private final String userAgent;
    private String baseUrl;

    protected SoClientConfig(String appName, String appVersion, String clientName, String clientVersion) {
        String usrAgent = appName + "/" + appVersion;
        String libAgent = clientName + "/" + clientVersion;
        String osAgent = "Android/" + android.os.Build.VERSION.RELEASE;
        String deviceAgent = android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL;

        // For example, app "App" 1.2, client "lib" 3.0, release "10" and device "Maker"/"Phone"
        // give "App/1.2 lib/3.0 Android/10 Maker/Phone".
        userAgent = usrAgent + " " + libAgent + " " + osAgent + " " + deviceAgent;
        baseUrl = "https://api2.ordering-service.example";
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String getAcceptLanguage() {
        String lang;
        // toLanguageTag is available from API 21 and gives tags like "sv-SE". Older devices send
        // only the language, like "sv".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            lang = Locale.getDefault().toLanguageTag();
        } else {
            lang = Locale.getDefault().getLanguage();
        }
        return lang;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public Map<String, String> getAdditionalHeaders() {
        // A fresh map is built on each call, so callers may add headers without affecting later
        // calls.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    protected SoClientConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }
}
