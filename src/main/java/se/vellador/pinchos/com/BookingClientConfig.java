package se.vellador.pinchos.com;

import se.rensavia.silentorder.app.platform.lib.com.SoClientConfig;

/**
 * Config for the booking host that answers the take-away reservation functions.
 */
public class BookingClientConfig extends SoClientConfig {
    public BookingClientConfig() {
        super(PinchosClientConfig.APP_NAME, PinchosClientConfig.APP_VERSION, PinchosClientConfig.CLIENT_NAME, PinchosClientConfig.CLIENT_VERSION);
        baseUrl(System.getProperty("pinchos.server", "https://booking.app.example/"));
    }
}
