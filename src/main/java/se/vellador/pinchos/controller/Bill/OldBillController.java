/*
 * Backs a bill screen. It keeps a BillSummary live value that is rebuilt from the state machine's
 * current order and its list of gift card payment transactions. Applying a gift card appends a
 * transaction for the smaller of the card balance and the amount still due. Removing a card drops
 * the transactions that carry its account id. Both operations write the list back to the state
 * machine, and that write makes the mediator recompute the summary. The class also exposes whether
 * a loyalty bonus may be used, set from the venue's variant at construction and on each venue
 * update from the bus.
 */
package se.vellador.pinchos.controller.Bill;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PSP;
import se.vellador.pinchos.enduserclient.model.PaymentInfo;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.pinchogram.controller.GiftCardUtils;

public class OldBillController extends AndroidViewModel {
    @Inject
    Bus bus;

    /**
     * Rebuilt from scratch by the two sources added in the constructor. Its value is null while
     * there is no order or no invoice.
     */
    public BillSummaryLiveData billSummaryLiveData = new BillSummaryLiveData();

    public LiveData<Order> currentOrderLiveData() {
        return Platform.getStateMachine().getCurrentOrderLiveData();
    }

    public LiveData<Boolean> useLoyalty() {
        return Platform.getStateMachine().getUseLoyaltyLiveData();
    }

    public LiveData<List<Pinchogram>> giftCardLiveData() {
        return Platform.getStateMachine().getGiftCardsLiveData();
    }

    public LiveData<List<PaymentTransaction>> giftCardTransactionsLiveData() {
        return Platform.getStateMachine().getGiftCardTransactions();
    }

    /**
     * The gift card list is filtered with four GiftCardUtils predicates. getTotalAmount() is
     * called inside the lambda, so the currency check uses the bill total at the time the gift
     * card list emits, and it is not re-run when only the bill changes.
     */
    public LiveData<List<Pinchogram>> usableGiftCards = Transformations.map(giftCardLiveData(), giftCards ->
            GiftCardUtils.filter(giftCards, GiftCardUtils.myPinchogram, GiftCardUtils.pinchogramHasGiftCard,
                    GiftCardUtils.hasBalance, GiftCardUtils.giftCardInSameCurrency(getTotalAmount()))
    );

    private MutableLiveData<Money> mutableUserTotalAmount = new MutableLiveData<>();

    public LiveData<Money> userTotalAmount(){
        return mutableUserTotalAmount;
    }

    /**
     * Starts as true and is overwritten in the constructor from the venue the state machine
     * already holds.
     */
    private MutableLiveData<Boolean> canUseBonus = new MutableLiveData<>(true);


    public OldBillController(Application application) {
        super(application);
        // bus is null until this call fills it, so injection has to come before register.
        ObjectGraphHelper.inject(this);
        // Any exception here, including one caused by a null bus, is swallowed. In that case the
        // controller never receives VenueUpdatedEvent posts.
        try {
            bus.register(this);
        } catch (Exception e) {
            // Ignored
        }

        // Both sources run the same rebuild. Each reads the latest order and transactions from the
        // state machine instead of the emitted value, so whichever source fires, the summary
        // reflects both. The gift card sum is recomputed from the whole list every time.
        billSummaryLiveData.addSource(currentOrderLiveData(), (o) -> {
            billSummaryLiveData.setValue(BillSummaryLiveData.combineLatestData
                (currentOrderLiveData(), calculateGiftCardSum(giftCardTransactionsLiveData().getValue())));
        });
        billSummaryLiveData.addSource(giftCardTransactionsLiveData(), (transactions) -> {
            billSummaryLiveData.setValue(BillSummaryLiveData.combineLatestData
                (currentOrderLiveData(), calculateGiftCardSum(giftCardTransactionsLiveData().getValue())));
        });

        // Seeds canUseBonus from the venue already loaded instead of waiting for the next
        // VenueUpdatedEvent.
        onVenueUpdated(Platform.getStateMachine().getVenue());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        try {
            bus.unregister(this);
        } catch (Exception e) {
            // Ignored
        }
    }

    /**
     * Returns the amount left after gift cards, or null if no summary has been built yet.
     */
    public Money getTotalAmount() {
        BillSummary billSummary = billSummaryLiveData.getValue();
        Money orderSum = (billSummary == null) ? null : billSummary.totalAmount();
        return orderSum;
    }

    public Boolean canAddGiftCard() {
        Money amount = getTotalAmount();
        if (amount == null) {
            return false;
        }

        // totalAmount is floored at zero, so a bill that gift cards fully cover returns false
        // here.
        return amount.doubleValue() > 0;
    }

    /**
     * Folds the amounts with Money.add starting from null, so the first call gets null as its left
     * operand. For example, transactions of 40 and 60 give 100. A null or empty list returns null
     * rather than zero.
     */
    public Money calculateGiftCardSum(List<PaymentTransaction> transactions) {
        Money sum = null;
        if (transactions != null && !transactions.isEmpty()) {
            for (PaymentTransaction t : transactions) {
                sum = Money.add(sum, t.getAmount());
            }
            return sum;
        }

        return sum;
    }

    /**
     * Returns silently if the card has no prepaid account, no balance, or if no bill total is
     * known. It does not check isSelected, so calling it twice for one card adds two transactions.
     */
    public void addGiftCardTransaction(Pinchogram giftCard) {
        PrepaidAccount prepaidAccount = giftCard.getPrepaidAccount();
        if (prepaidAccount == null) {
            return;
        }

        Money currentAmount = prepaidAccount.getCurrentAmount();
        if (currentAmount == null) {
            return;
        }

        String paymentProfileId = prepaidAccount.getId();
        Money totalAmount = getTotalAmount();
        if (totalAmount == null) {
            return;
        }

        // use only the money to pay for the order, or the money on the giftcard, whatever is lowest
        Money amountDiscounted;
        // For example, a balance of 150 with 100 due records 100, and a balance of 80 with 100 due
        // records 80. When the total is already zero, a zero-amount transaction is still appended.
        if (currentAmount.doubleValue() > totalAmount.doubleValue()) {
            amountDiscounted = new Money(totalAmount);
        } else {
            amountDiscounted = new Money(currentAmount);
        }


        PaymentTransaction pt = createPaymentTransaction(paymentProfileId, amountDiscounted);
        // Writing the list back to the state machine is what notifies observers, including the
        // mediator source, which then lowers the total.
        List<PaymentTransaction> paymentTransactions = Platform.getStateMachine().getGiftCardTransactions().getValue();
         if (paymentTransactions == null) {
             paymentTransactions = new ArrayList<>();
         }
        paymentTransactions.add(pt);

        Platform.getStateMachine().setGiftCardTransactions(paymentTransactions);
    }

    public void removeGiftCardTransaction(Pinchogram giftCard) {
        //loop through all transactions, remove if matches, then set it back again
        PrepaidAccount prepaidAccount = giftCard.getPrepaidAccount();
        if (prepaidAccount == null) {
            return;
        }

        String paymentProfileId = prepaidAccount.getId();
        List<PaymentTransaction> paymentTransactions = Platform.getStateMachine().getGiftCardTransactions().getValue();

        if (paymentTransactions == null || paymentTransactions.isEmpty()) {
            return;
        }

        // Builds a new list instead of removing in place. If the account id is null, every
        // transaction is kept and nothing is removed.
        List<PaymentTransaction> newTransactions = new ArrayList<>();

        for (int i=0;i<paymentTransactions.size();i++) {
            PaymentTransaction pt = paymentTransactions.get(i);

            if (paymentProfileId == null || !paymentProfileId.equals(pt.getPaymentProfileId())) {
                newTransactions.add(pt);
            }
        }

        // Writing the filtered list back triggers a summary rebuild, which raises the total again.
        Platform.getStateMachine().setGiftCardTransactions(newTransactions);
    }

    // Check if a pinchogram has been "selected".
    public boolean isSelected(Pinchogram giftCard) {
        if (giftCard == null) {
            return false;
        }

        PrepaidAccount prepaidAccount = giftCard.getPrepaidAccount();
        if (prepaidAccount == null) {
            return false;
        }

        // A card with no balance is reported as not selected, even if a transaction with its id
        // exists.
        Money currentAmount = prepaidAccount.getCurrentAmount();
        if (currentAmount == null) {
            return false;
        }

        String paymentProfileId = prepaidAccount.getId();
        List<PaymentTransaction> paymentTransactions = giftCardTransactionsLiveData().getValue();
        if (paymentTransactions == null || paymentTransactions.isEmpty()) {
            return false;
        }

        // Matching is on the payment profile id alone, so any transaction that carries the card's
        // account id counts.
        for (PaymentTransaction pt : paymentTransactions) {
            if (pt.getPaymentProfileId().equals(paymentProfileId)) {
                return true;
            }
        }

        return false;
    }

    public void clearGiftCardTransactions() {
        // Sets null rather than an empty list. calculateGiftCardSum returns null for both, so the
        // summary shows no gift card money.
        Platform.getStateMachine().setGiftCardTransactions(null);
    }

    /**
     * Returns null when no venue is loaded. Otherwise it returns a transaction tagged with the
     * "giftcard" provider and the current venue's id.
     */
    public PaymentTransaction createPaymentTransaction(String paymentProfileId, Money amount) {
        Venue venue = Platform.getStateMachine().getVenue();
        if (venue == null) {
            return null;
        }

        PaymentTransaction transaction = new PaymentTransaction();
        transaction.setPaymentProvider("giftcard");
        transaction.setPaymentProfileId(paymentProfileId);
        transaction.setVenueId(venue.getId());
        transaction.setAmount(amount);

        return transaction;
    }

    /*
     *  Returns true if the venue is set up with a PSP for gift cards.
     */
    public boolean venueSupportsGiftCards() {
        Venue venue = Platform.getStateMachine().getVenue();
        if (venue == null) {
            return false;
        }

        PaymentInfo paymentInfo = venue.getPayment();
        if (paymentInfo == null) {
            return false;
        }

        PSP psp = paymentInfo.getGiftcard();
        if (psp == null) {
            return false;
        }

        return psp.isActive();
    }

    /*
     * Returns true if at least one gift card on the account is "usable".
     * "Usable" means matching currency and with a remaining balance.
     */
    public boolean userHasUsableGiftCards() {
        // A Transformations.map result only gets values while it has an active observer, so this
        // returns false until something observes usableGiftCards.
        List<Pinchogram> giftCards = usableGiftCards.getValue();
        if (giftCards == null) {
            return false;
        }
        return !(giftCards.isEmpty());
    }

    public LiveData<Boolean> getCanUseBonus() {
        return canUseBonus;
    }

    @Subscribe
    public void onVenueUpdated(VenueUpdatedEvent event) {
        onVenueUpdated(event.getVenue());
    }

    private void onVenueUpdated(Venue venue) {
        // With no venue, the bonus is disallowed. With no variant, or any variant other than the
        // two checked below, it is allowed.
        if (venue == null) {
            canUseBonus.setValue(false);
        }
        else {
            String variant = venue.getVariant();
            if (variant == null) {
                canUseBonus.setValue(true);
            }
            else {
                if (variant.equals("creperie") || variant.equals("creperie-take-away")) {
                    // Loyalty bonus cannot be used in this venue
                    canUseBonus.setValue(false);
                }
                else {
                    canUseBonus.setValue(true);
                }
            }
        }
    }
}
