package se.rensavia.silentorder.app.platform.common.lib.module;

import android.app.Application;
import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger 1 module at the root of the graph: the application context and the one Bus. Both are
 * also got straight from the graph (ObjectGraph.get), so they are listed in injects.
 */
@Module(
        library = true,
        injects = {
                Context.class,
                Bus.class
        }
)
public class ApplicationModule {
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides @Singleton
    public Context provideApplicationContext() {
        return application;
    }

    // Events are posted from worker threads too (push messages, RunOnUiThreadEvent), and are
    // delivered on the posting thread.
    @Provides @Singleton
    public Bus provideBus() {
        return new Bus(ThreadEnforcer.ANY);
    }
}
