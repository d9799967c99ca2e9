package se.vellador.pinchos.com;

import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AppInfoTask;

/**
 * The app's info file (markets, allergens, links) in the version this app reads.
 */
public class PinchosInfoTask extends AppInfoTask {

    public PinchosInfoTask(boolean initialLoad) {
        super(initialLoad);
    }

    @Override
    public String getVersion() {
        return StaticsClientProvider.version(StaticsClientProvider.Route.APP_INFO);
    }
}
