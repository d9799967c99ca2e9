/*
 * Holds a single LiveData of the current user. The constructor injects the bus and seeds the
 * LiveData with the state machine's user. It then registers on the Otto bus, so each
 * UserUpdatedEvent replaces the value. refreshUser hands the caller's callback straight to
 * FetchMeTask and does not write the LiveData itself.
 */
package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchMeTask;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.networking.ApiTask;

/**
 * Mirrors the state machine's user as LiveData, updated by every UserUpdatedEvent.
 */
public class UserRepository {

    private static UserRepository instance;

    /**
     * Set by ObjectGraphHelper.inject; null before that call.
     */
    @Inject
    Bus bus;

    private final MutableLiveData<User> currentUser;

    /**
     * The first call must happen on the main thread, since the repository registers on the bus.
     */
    public static UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    UserRepository() {
        // Must come before bus.register, because the bus field is filled only by the injection.
        ObjectGraphHelper.inject(this);
        // Seeded at once, so observers get a user before any event arrives.
        currentUser = new MutableLiveData<>(Platform.getStateMachine().getUser());
        bus.register(this);
    }

    public LiveData<User> currentUser() {
        return currentUser;
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        // Otto calls subscribers on the posting thread, and setValue needs the main thread, so the
        // event must be posted there.
        currentUser.setValue(event.getUser());
    }

    public void refreshUser(ApiTask.Callback<User> callback) {
        new ApiTask<>(new FetchMeTask(true), callback).execute();
    }
}
