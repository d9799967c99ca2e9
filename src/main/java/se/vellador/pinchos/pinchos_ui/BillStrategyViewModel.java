/*
 * Holds the outcomes of two bill loads, user and table, each with its own refreshing flag, plus a
 * selected strategy. refresh starts both loads through the BillRepository; each flag is true from
 * its request until its callback stores the Result. isRefreshing() combines both flags into one
 * stream that is true while either load is in flight.
 */
package se.vellador.pinchos.pinchos_ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.pinchos_data.BillRepository;
import se.vellador.pinchos.util.LiveDataUtils;
import se.vellador.pinchos.util.Result;

public class BillStrategyViewModel extends ViewModel {

    /**
     * Names the bill a caller means; isRefreshing(BillStrategy) uses it to pick the matching flag.
     */
    enum BillStrategy {
        USER_BILL,
        TABLE_BILL
    }

    // fields
    private BillRepository billRepository;
    /**
     * Starts on USER_BILL.
     */
    private MutableLiveData<BillStrategy> selectedBillStrategy = new MutableLiveData<>(BillStrategy.USER_BILL);
    private MutableLiveData<Result<Order>> userBill = new MutableLiveData<>(null);
    private MutableLiveData<Result<Order>> tableBill = new MutableLiveData<>(null);

    private MutableLiveData<Boolean> isRefreshingUserBill = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> isRefreshingTableBill = new MutableLiveData<>(false);
    private LiveData<Boolean> isRefreshing;

    // constructors
    BillStrategyViewModel(BillRepository billRepository) {
        this.billRepository = billRepository;
    }

    // other methods
    public LiveData<Boolean> isRefreshing() {
        // Built lazily once and cached, so every caller observes the same combined LiveData.
        if (null == isRefreshing) {
            isRefreshing = LiveDataUtils.combineLatest(isRefreshingUserBill,
                    isRefreshingTableBill,
                    (isRefreshingUserBill, isRefreshingTableBill)
                            -> isRefreshingUserBill || isRefreshingTableBill);
        }

        return this.isRefreshing;
    }

    public LiveData<Boolean> isRefreshing(BillStrategy billStrategy) {
        switch (billStrategy) {
            case USER_BILL:
                return isRefreshingUserBill;
            case TABLE_BILL:
                return isRefreshingTableBill;
        }
        // Both enum constants return above, so this return only satisfies the compiler.
        return null;
    }

    public void refresh() {
        // setValue must run on the main thread, so refresh must be called there.
        isRefreshingUserBill.setValue(true);
        // Passes false for newOrder.
        billRepository.getUserBill(false, orderResult -> {
            // setValue here requires the repository to invoke this callback on the main thread.
            userBill.setValue(orderResult);
            isRefreshingUserBill.setValue(false);
        });

        // The table load starts right after the user load without waiting for it, so both can be
        // in flight at once.
        isRefreshingTableBill.setValue(true);
        billRepository.getTableBill(false, orderResult -> {
            tableBill.setValue(orderResult);
            isRefreshingTableBill.setValue(false);
        });
    }

    // factory
    static class Factory extends ViewModelProvider.NewInstanceFactory {

        private BillRepository billRepository;

        public Factory(BillRepository billRepository) {
            this.billRepository = billRepository;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // isAssignableFrom also accepts a supertype request, so asking for ViewModel itself
            // returns a BillStrategyViewModel.
            if (modelClass.isAssignableFrom(BillStrategyViewModel.class)) {
                // noinspection unchecked
                return (T) new BillStrategyViewModel(billRepository);
            }
            // Any unrelated class fails fast, with its simple name in the message.
            throw new IllegalArgumentException("bad model class: " + modelClass.getSimpleName());
        }
    }
}
