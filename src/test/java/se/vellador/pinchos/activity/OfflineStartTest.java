/*
 * Drives the app to its venue list, then makes it see the network as gone by stopping the server
 * and broadcasting a connectivity change that reports no connectivity. It checks that the offline
 * banner appears and then hides again on the next connectivity broadcast.
 */
package se.vellador.pinchos.activity;

import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class OfflineStartTest extends AppHarness {

    @Test
    public void withoutANetworkTheBannerShowsUntilItComesBack() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS SÖDERMALM"));
        // The device's part: the network goes, and with it every server.
        stopServer();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        controller.pause().resume();
        waitUntil("the offline banner", () -> activity.findViewById(R.id.no_internet).isShown());

        // This broadcast carries no no-connectivity extra and the server stays stopped, so the
        // banner hiding depends on the broadcast alone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the banner gone", () -> !activity.findViewById(R.id.no_internet).isShown());
    }
}
