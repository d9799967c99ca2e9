/*
 * Sets up the back office client with the main API's app and client names and versions.
 */
package se.vellador.pinchos.com;

import se.rensavia.silentorder.app.platform.lib.com.SoClientConfig;

/**
 * Config for the back office host.
 */
public class BackClientConfig extends SoClientConfig {
    public BackClientConfig() {
        super(PinchosClientConfig.APP_NAME, PinchosClientConfig.APP_VERSION, PinchosClientConfig.CLIENT_NAME, PinchosClientConfig.CLIENT_VERSION);
        // A set pinchos.server property replaces this URL.
        baseUrl(System.getProperty("pinchos.server", "https://back.ordering-service.example/"));
    }
}
