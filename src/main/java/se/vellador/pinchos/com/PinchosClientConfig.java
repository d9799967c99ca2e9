package se.vellador.pinchos.com;

import se.rensavia.silentorder.app.platform.lib.com.SoClientConfig;

/**
 * The app's config for the main API. The system property "pinchos.server" replaces the default
 * base URL, without a trailing slash like the default one.
 */
public class PinchosClientConfig extends SoClientConfig {
    public static final String APP_NAME = "Pinchos";
    public static final String APP_VERSION = "1.0";
    public static final String CLIENT_NAME = "SilentOrderClient";
    public static final String CLIENT_VERSION = "1.0";

    public PinchosClientConfig() {
        super(APP_NAME, APP_VERSION, CLIENT_NAME, CLIENT_VERSION);
        baseUrl(System.getProperty("pinchos.server", getBaseUrl()).replaceAll("/$", ""));
    }
}
