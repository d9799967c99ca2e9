/*
 * Launches the app against the server replacement and waits until both of its venues are listed.
 */
package se.vellador.pinchos;

import org.junit.Test;

public class AppStartTest extends AppHarness {

    @Test
    public void startShowsTheVenuesOfTheServer() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS SÖDERMALM") && shows("PINCHOS VESTERBRO"));
    }
}
