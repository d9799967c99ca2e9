/*
 * Keeps the current bill for the ordering screen and sends it as an order. The constructor injects
 * the bus and registers for BillableUpdatedEvent, which pushes each new Billable into billable.
 * billableCount derives the orderable count from it, and onCleared unregisters. placeOrder checks
 * the table code and the login, then runs an OrderTask through ApiTask while isOrdering is true.
 */
package se.vellador.pinchos.viewmodel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.util.Result;

public class OrderViewModel  extends AndroidViewModel {
    public static final String TAG = "OrderViewModel";

    @Inject
    Bus bus;

    /**
     * Seeded with the state machine's current billable, so observers get a value before the first
     * bus event arrives.
     */
    private MutableLiveData<Billable> billable = new MutableLiveData<>(Platform.getStateMachine().getBillable());
    private MutableLiveData<Boolean> isOrdering = new MutableLiveData<>(false);

    private LiveData<Integer> billableCount;

    public OrderViewModel(Application application) {
        super(application);
        // Injection must come before register, because bus stays null until ObjectGraphHelper
        // fills it.
        ObjectGraphHelper.inject(this);
        bus.register(this);
    }

    public LiveData<Billable> billable() {
        return billable;
    }

    public LiveData<Integer> billableCount(){
        // Built lazily and cached, so every call returns the same LiveData; a null billable maps
        // to 0.
        if ( billableCount == null)   {
            billableCount= Transformations.map(billable, billable -> {
                if ( billable == null) return 0;
                return billable.getOrderableCount();
            });
        }
        return billableCount;
    }

    public LiveData<Boolean> isOrdering() {
        return isOrdering;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        bus.unregister(this);
    }

    @Subscribe
    public void onBillableChanged(BillableUpdatedEvent event) {
        Billable billable = event.getBillable();
        // LiveData.setValue only works on the main thread, so BillableUpdatedEvent has to be
        // posted from it.
        this.billable.setValue(billable);
    }

    /**
     * Throws with a localized message when the code is null or empty. With no registered user it
     * posts a LoginRequestEvent and returns without ordering, so isOrdering stays false.
     */
    public void placeOrder(String tableCode, ApiTask.Callback<Order> callback) throws IllegalArgumentException {

        if (!isTextValidTableCode(tableCode)) {
            String string = getApplication().getApplicationContext().getString(R.string.table_code_must_be_entered);
            throw new IllegalArgumentException(string);
        }
        if (!Platform.getStateMachine().hasRegisteredUser()) {
            bus.post(new LoginRequestEvent(null));
            return;
        }

        isOrdering.setValue(true);
        OrderTask task = new OrderTask(Platform.getStateMachine().getBillable(), tableCode,
                null);
        // The result is read only to log a failure, and finally clears isOrdering whether the
        // order succeeded or threw; the caller's callback goes to ApiTask as well.
        new ApiTask<Order>(task, (Result<Order> orderResult) -> {
                try {
                    Order order = orderResult.get();
                } catch (Throwable e) {
                    Log.e(TAG, String.valueOf(e.getLocalizedMessage()), e);
                }
                finally {
                    isOrdering.setValue(false);
                }
            }, callback).execute();

    }

    /**
     * Accepts any non-empty string, including one that is only a space.
     */
    private boolean isTextValidTableCode(String text) {
        if (text == null) {
            return false;
        }
        return text.length() > 0;
    }

}
