package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchLoyaltyInfo;
import se.rensavia.silentorder.app.platform.lib.event.LoyaltyInfoUpdatedEvent;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.CheckProgramMembership;

/**
 * Mirrors the state machine's loyalty info as LiveData. Every LoyaltyInfoUpdatedEvent updates it,
 * whoever fetched the info.
 */
public class LoyaltyInfoRepository {

    private static LoyaltyInfoRepository instance;

    @Inject
    Bus bus;

    private final MutableLiveData<LoyaltyInfo> currentLoyaltyInfo;

    /**
     * The first call must happen on the main thread, since the repository registers on the bus.
     */
    public static LoyaltyInfoRepository getInstance() {
        if (instance == null) {
            instance = new LoyaltyInfoRepository();
        }
        return instance;
    }

    LoyaltyInfoRepository() {
        ObjectGraphHelper.inject(this);
        currentLoyaltyInfo = new MutableLiveData<>(Platform.getStateMachine().getLoyaltyInfo());
        bus.register(this);
    }

    public LiveData<LoyaltyInfo> currentLoyaltyInfo() {
        return currentLoyaltyInfo;
    }

    @Subscribe
    public void onLoyaltyInfoUpdated(LoyaltyInfoUpdatedEvent event) {
        currentLoyaltyInfo.setValue(event.getResult());
    }

    /**
     * The fetched info reaches the LiveData through the state machine's event before the callback
     * runs.
     */
    public void refreshLoyaltyInfo(ApiTask.Callback<LoyaltyInfo> callback) {
        new ApiTask<>(new FetchLoyaltyInfo(true), callback).execute();
    }

    public void refreshTheCircusState(ApiTask.Callback<Boolean> callback) {
        new ApiTask<>(CheckProgramMembership.inTheCircus(true), callback).execute();
    }
}
