/*
 * Fragment that builds a BillRepository on top of the platform state machine and ApiTask, then
 * obtains a BillStrategyViewModel through a factory. User bills come from the unpaid orders for
 * the current venue, and table bills from the unpaid orders for the current venue node. Each load
 * reports the first order in the returned list. The view is left to the Fragment defaults.
 */
package se.vellador.pinchos.pinchos_ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.FetchUnpaidOrderForVenueNode;
import se.vellador.pinchos.pinchos_data.BillRepository;
import se.vellador.pinchos.util.Result;

public class BillStrategyFragment extends Fragment {

    BillStrategyViewModel billStrategyViewModel;

    public BillStrategyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Anonymous repository; the boolean overloads do not read newOrder, and the int overloads
        // do not read venueId.
        BillRepository billRepository = new BillRepository() {
            @Override
            public void getUserBill(boolean newOrder, Callback onBillLoaded) {
                // The venue id is read from the state machine at call time, so each load uses the
                // venue current at that moment.
                String venueId = (Platform.getStateMachine()).getVenueId();
                FetchUnpaidOrdersTask fetchUnpaidOrdersTask = new FetchUnpaidOrdersTask(venueId, false, null, true);

                new ApiTask<>(fetchUnpaidOrdersTask, list -> {
                    try {
                        // Takes the first unpaid order. An empty list makes get(0) throw, and a
                        // failed task result makes get() throw; both are caught and reported as a
                        // failure.
                        onBillLoaded.onResult(Result.success(list.get().get(0)));
                    } catch (Throwable throwable) {
                        onBillLoaded.onResult(Result.failure(throwable));
                    }
                }).execute();
            }

            @Override
            public void getTableBill(boolean newOrder, Callback onBillLoaded) {
                // The table bill is scoped by the venue node as well as the venue id.
                String node = (Platform.getStateMachine()).getVenueNode();
                String venueId = (Platform.getStateMachine()).getVenueId();
                FetchUnpaidOrderForVenueNode fetchUnpaidOrders = new FetchUnpaidOrderForVenueNode(node, venueId, null, false);

                new ApiTask<>(fetchUnpaidOrders, list -> {
                    try {
                        // Same first-order rule and failure handling as the user bill.
                        onBillLoaded.onResult(Result.success(list.get().get(0)));
                    } catch (Throwable throwable) {
                        onBillLoaded.onResult(Result.failure(throwable));
                    }
                }).execute();
            }

            @Override
            public void getUserBill(int venueId, Callback onBillLoaded) {
                // The numeric venueId is not passed on; the venue comes from the state machine,
                // and newOrder is passed as true.
                getUserBill(true, onBillLoaded);
            }

            @Override
            public void getTableBill(int venueId, Callback onBillLoaded) {
                getTableBill(true, onBillLoaded);
            }
        };
        BillStrategyViewModel.Factory factory = new BillStrategyViewModel.Factory(billRepository);
        // ViewModelProvider calls the factory only when this fragment has no stored
        // BillStrategyViewModel, so after recreation the earlier view-model and its repository are
        // kept and the repository built above is not used.
        billStrategyViewModel = new ViewModelProvider(this, factory).get(BillStrategyViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the Fragment default, which is null here because the no-argument constructor
        // sets no layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
