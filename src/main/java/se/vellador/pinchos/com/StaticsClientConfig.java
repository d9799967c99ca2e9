package se.vellador.pinchos.com;

import se.rensavia.silentorder.app.platform.lib.com.SoClientConfig;

/**
 * Config for the static JSON files (venues, menus, app info, templates).
 */
public class StaticsClientConfig extends SoClientConfig {
    public StaticsClientConfig() {
        super(PinchosClientConfig.APP_NAME, PinchosClientConfig.APP_VERSION, PinchosClientConfig.CLIENT_NAME, PinchosClientConfig.CLIENT_VERSION);
        baseUrl(System.getProperty("pinchos.server", "https://statics.shop.example/"));
    }
}
