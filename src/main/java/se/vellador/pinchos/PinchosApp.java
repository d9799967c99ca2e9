/*
 * Starts the app process by setting up error reporting and image loading, then building the
 * dependency graph from three modules and injecting itself from it. The injected storage, config
 * and bus are then used to initialise the client providers and register listeners. Startup order
 * matters: the injected fields are null until objectGraph.inject runs. A static flag tracks
 * whether the app is in the background; the activity-state resume and pause callbacks flip it, and
 * isPaused() reads it.
 */
package se.vellador.pinchos;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import dagger.ObjectGraph;

import io.sentry.android.core.SentryAndroid;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.module.ApplicationModule;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.app.platform.lib.module.PlatformModule;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.rensavia.silentorder.clientcommon.ClientConfig;
import se.vellador.pinchos.com.StaticsClientConfig;
import se.vellador.pinchos.event.VenueSelectedEvent;
import se.vellador.pinchos.module.PinchosModule;

public class PinchosApp extends MultiDexApplication implements AppActivityState.AppStateListener {
    public static final String VENUE_ID = "currentVenue";
    public static final String APP_ID = "pinchos";
    private static final String PREFS_LOCATION = "pinchos";
    private static final String SENTRY_DSN = "https://SENTRY_KEY_PLACEHOLDER@sentry.example/5";
    private static final String SENTRY_DEBUG = "debug";
    private static final String SENTRY_PRODUCTION = "production";

    /**
     * Static and initially true, so code checking before the first resume callback sees the app as
     * paused.
     */
    private static boolean isPaused = true;

    @Inject
    protected ClientConfig clientConfig;

    @Inject
    protected Bus bus;

    @Inject
    protected AppStorage appStorage;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before graph creation, with the environment always set to production.
        SentryAndroid.init(this, options -> {
            options.setDsn(SENTRY_DSN);
            options.setEnvironment(SENTRY_PRODUCTION);
        });

        Fresco.initialize(this);

        PinchosModule pinchosModule = new PinchosModule();
        // pinchosModule is kept in a local because it is also registered as an activity-state
        // listener below.
        ObjectGraph objectGraph = ObjectGraph.create(
                new ApplicationModule(this),
                new PlatformModule(APP_ID),
                pinchosModule
        );

        // Publishes the graph through ObjectGraphHelper so other code can reach the same instance.
        ObjectGraphHelper.setObjectGraph(objectGraph);

        // Fills the three @Inject fields; every later step here depends on them.
        objectGraph.inject(this);
        objectGraph.injectStatics();

        // Clears any stored "loggingIn" entry on each process start.
        appStorage.remove("loggingIn");
        ViewUtils.init(this);
        String deviceId = Platform.getStateMachine().getDeviceId();
        ClientProvider.init(this, clientConfig, deviceId);
        StaticsClientProvider.init(new StaticsClientConfig());

        AppActivityState.registerListener(pinchosModule);
        AppActivityState.registerListener(this);
        // Registering with the bus makes @Subscribe methods such as onVenueChanged receive posted
        // events.
        bus.register(this);
    }

    @Subscribe
    public void onVenueChanged(VenueSelectedEvent e) {
    }

    public static boolean isPaused() {
        return isPaused;
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {}

    @Override
    public void onActivityWillStop(Activity activity) {}

    @Override
    public void onAppResumed(Activity activity) {
        isPaused = false;
    }

    @Override
    public void onAppPaused(Activity activity) {
        isPaused = true;
    }
}
