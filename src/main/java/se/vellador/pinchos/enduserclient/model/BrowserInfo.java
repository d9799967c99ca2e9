/*
 * Collects device and display details for serialization with Moshi. Its Json annotations map each
 * field to the lowercase key held in the constants below, and toString lists every field.
 */
package se.vellador.pinchos.enduserclient.model;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.Locale;

public class BrowserInfo implements Serializable {
    @Json(name = USER_AGENT)
    public String userAgent;

    @Json(name = SCREEN_WIDTH)
    public Integer screenWidth;

    @Json(name = SCREEN_HEIGHT)
    public Integer screenHeight;

    @Json(name = COLOR_DEPTH)
    public String colorDepth;

    @Json(name = LANGUAGE)
    public String language;

    @Json(name = TIME_ZONE_OFFSET)
    public int timeZoneOffset;

    /**
     * Key names used by the Json annotations above; changing one changes the serialized key.
     */
    public static final String USER_AGENT = "useragent";
    public static final String SCREEN_WIDTH = "screenwidth";
    public static final String SCREEN_HEIGHT = "screenheight";
    public static final String COLOR_DEPTH = "colordepth";
    public static final String LANGUAGE = "language";
    public static final String TIME_ZONE_OFFSET = "timezoneoffset";

    /**
     * Width and height are boxed into Integer fields. The language comes from the JVM default
     * Locale at construction time, not from a parameter.
     */
    public BrowserInfo(String userAgent, int screenWidth, int screenHeight, String colorDepth, int timeZoneOffset) {
        this.userAgent = userAgent;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.colorDepth = "32";
        // getLanguage yields the language code alone, for example "sv" for a Swedish locale, with
        // no country part.
        this.language = Locale.getDefault().getLanguage();
        this.timeZoneOffset = timeZoneOffset;
    }

    @Override
    public String toString() {
        return "BrowserInfo{" +
                "userAgent='" + userAgent + '\'' +
                ", screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", colorDepth='" + colorDepth + '\'' +
                ", language='" + language + '\'' +
                ", timeZoneOffset=" + timeZoneOffset +
                '}';
    }
}
