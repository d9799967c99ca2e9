/*
 * Holds the state of the bill and payment screens as LiveData. The current order, loyalty info,
 * user, venue with its assortment, and prepaid accounts come from repositories. Most screen values
 * are chains that are built lazily on the first call and cached in fields, so all callers share
 * one instance. User actions such as the voucher count, the loyalty toggle, table or own bill, the
 * payment method, prepaid accounts and the chosen total write to MutableLiveData, and the actions
 * that change the order call refreshOrder so the server recomputes the invoice. The chains end in
 * paymentIntentResult, which builds a free, method, prepaid or mixed intent. Navigation goes to a
 * weakly held delegate, with bus events as the fallback, and an inner RecyclerView adapter lists
 * the order lines above a sum footer.
 */
package se.vellador.pinchos.viewmodel.payment;

import android.app.Application;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.enduserclient.model.PSP;
import se.vellador.pinchos.enduserclient.model.PaymentInfo;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.CardProfile;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.MobilePay;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.NewCard;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.PaymentMethod;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.Swish;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.Vipps;
import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.PaymentProvider;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.event.navigation.NavigationEvent;
import se.vellador.pinchos.event.navigation.TheCircusNavigation;
import se.vellador.pinchos.fragment.payment.PaymentBonusFragment;
import se.vellador.pinchos.fragment.payment.PaymentMethodFragment;
import se.vellador.pinchos.fragment.payment.PaymentTotalFragment;
import se.vellador.pinchos.model.paymentintent.FreePaymentIntent;
import se.vellador.pinchos.model.paymentintent.MixedPaymentIntent;
import se.vellador.pinchos.model.paymentintent.PaymentIntent;
import se.vellador.pinchos.model.paymentintent.PaymentMethodIntent;
import se.vellador.pinchos.model.paymentintent.PrepaidAccountIntent;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.repository.BillRepository;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.repository.PrepaidAccountsRepository;
import se.vellador.pinchos.repository.UserRepository;
import se.vellador.pinchos.repository.VenueRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.LiveDataUtils;
import se.vellador.pinchos.util.Result;
import se.vellador.pinchos.view.ClaimGiftcardAlert;

public class BillViewModel extends AndroidViewModel {
    /**
     * Fallback pattern used by both getDecimalFormatter overloads, for a missing venue and for any
     * precision other than 0 or 1.
     */
    private final static String defaultDecimalPattern = "0.00";
    public static final String FOOD_CATEGORY = "food";
    public static final String DRINKS_CATEGORY = "drink";
    public static final String TAG = "BillViewModel";
    /**
     * Held weakly so the view model does not keep the delegate alive; when get() returns null,
     * continueFrom switches to its bus fallback.
     */
    WeakReference<NavigationDelegate> navigationDelegateWeakReference;
    /**
     * Filled only by member injection through ObjectGraphHelper.inject in the constructor, never
     * by a constructor argument.
     */
    @Inject
    Bus bus;
    /**
     * Shared singletons taken at construction, unlike the venue and bill repositories, which the
     * factory passes in.
     */
    LoyaltyInfoRepository loyaltyInfoRepository = LoyaltyInfoRepository.getInstance();
    UserRepository userRepository = UserRepository.getInstance();
    PrepaidAccountsRepository prepaidAccountsRepository = PrepaidAccountsRepository.getInstance();
    VenueRepository venueRepository;
    BillRepository billRepository;
    /**
     * One in-flight flag per refresh method, each set true before its request and false in its
     * callback; isRefreshing ORs all five.
     */
    private MutableLiveData<Boolean> fetchingOrder = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> fetchingLoyaltyInfo = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> fetchingUser = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> fetchingVenueAndAssortment = new MutableLiveData<>(false);
    private MutableLiveData<Boolean> fetchingPrepaidAccounts = new MutableLiveData<>(false);
    private LiveData<Boolean> isRefreshing;
    private MutableLiveData<Boolean> useLoyalty;
    /**
     * Number of vouchers to apply; increment and decrement keep it between 0 and the maximum,
     * while setVoucherCount stores whatever value it is given.
     */
    private MutableLiveData<Integer> useVoucherCount = new MutableLiveData<>(0);
    private MutableLiveData<Integer> maxVoucherCount = new MutableLiveData<>(0);
    private LiveData<Boolean> canIncrementVoucherCount;
    private LiveData<Boolean> canDecrementVoucherCount;
    private MutableLiveData<Boolean> payTable;
    private LiveData<String> billStrategyFormatted;
    private LiveData<Integer> foodItemsInOrder;
    private LiveData<Integer> drinkItemsInOrder;
    /**
     * Seeded from the platform state machine when the view model is built; refreshTheCircusState
     * later overwrites it from the server, with false on any failure.
     */
    private MutableLiveData<Boolean> inTheCircusLiveData = new MutableLiveData<>(Platform.getStateMachine().inTheCircus());
    private OrderAdapter orderAdapter;
    private LiveData<String> numberOfTapasAndDrinksFormatted;
    private LiveData<Double> quickTipFactor;
    /**
     * Amount the user chose to pay; it stays null until updateUserTotalAmount is called, and while
     * it is null totalAmount falls back to the order total.
     */
    private MutableLiveData<Money> userTotalAmount = new MutableLiveData<>(null);
    private LiveData<Money> totalAmount;
    private LiveData<PaymentMethod> selectedPaymentOption;
    private LiveData<Swish> swishMethod;
    private LiveData<Vipps> vippsMethod;
    private LiveData<String> totalAmountFormatted;
    private LiveData<String> userTotalAmountFormatted;
    private LiveData<MobilePay> mobilePayOption;
    private LiveData<NewCard> newCardOption;
    private LiveData<List<CardProfile>> savedCardOptions;
    private LiveData<List<PaymentMethod>> paymentMethods;
    /**
     * Only the id is stored, so the selection is resolved again against the current method list
     * whenever that list changes, and it becomes null if the method is no longer offered.
     */
    private MutableLiveData<String> selectedPaymentOptionId = new MutableLiveData<>(null);
    /**
     * Mutated in place by select and deselect and then set again, because LiveData.setValue
     * notifies observers even when the same set instance is passed back.
     */
    private MutableLiveData<Set<String>> selectedPrepaidAccountIds = new MutableLiveData<>(new HashSet<>());
    private LiveData<List<PrepaidAccount>> selectedPrepaidAccounts;
    private LiveData<Money> orderTotalAmount;
    private LiveData<Money> selectedPrepaidAccountBalance;
    private LiveData<String> orderTotalAmountFormatted;
    private LiveData<Boolean> canUseLoyalty;
    private LiveData<String> loyaltyUsageFormatted;
    private LiveData<String> loyaltyDiscountFormatted;
    private LiveData<String> otherDiscountFormatted;
    private LiveData<Result<PaymentIntent>> paymentIntentResult;
    protected LiveData<PaymentIntent> paymentIntent;
    protected MutableLiveData<Boolean> initializingPayment = new MutableLiveData<>(false);
    private LiveData<String> nonDiscountedOrderTotalAmountFormatted;
    private LiveData<String> currencySymbol;
    private LiveData<Boolean> showTipButtons;
    /**
     * Raw text stored by updateUserTotalAmount next to the parsed amount; the one-argument
     * overload sets it to null.
     */
    private MutableLiveData<String> totalAmountTextInput = new MutableLiveData<>(null);
    private LiveData<String> quickTipButtonTitle;

    /**
     * Runs member injection first so bus is set before any navigation fallback can post; the two
     * booleans seed the loyalty and bill-scope LiveData that refreshOrder reads.
     */
    public BillViewModel(@NonNull Application application, VenueRepository venueRepository, BillRepository billRepository, BillViewModel.NavigationDelegate navigationDelegate, boolean useLoyalty, boolean billStrategy) {
        super(application);
        ObjectGraphHelper.inject(this);
        this.venueRepository = venueRepository;
        this.billRepository = billRepository;
        this.navigationDelegateWeakReference = new WeakReference<>(navigationDelegate);
        this.useLoyalty = new MutableLiveData<>(useLoyalty);
        this.payTable = new MutableLiveData<>(billStrategy);
    }

    public LiveData<Boolean> isRefreshing() {
        // Built once and cached, like every lazy getter here; it is true while any fetch flag is
        // true, e.g. false, false, true, false, false gives true.
        if (isRefreshing == null) {
            isRefreshing = LiveDataUtils.combineLatest(fetchingOrder, fetchingLoyaltyInfo, fetchingUser, fetchingVenueAndAssortment, fetchingPrepaidAccounts, this::isRefreshing);
        }
        return isRefreshing;
    }

    public LiveData<Boolean> useLoyalty() {
        return useLoyalty;
    }

    public LiveData<Integer> useVoucherCount() {
        return useVoucherCount;
    }

    /**
     * Stores the count with no check against maxVoucherCount and asks the server for a new order;
     * like the other setters here it uses setValue, so it must be called on the main thread.
     */
    public void setVoucherCount(int count) {
        useVoucherCount.setValue(count);
        refreshOrder();
    }

    /**
     * Does nothing until a maximum is known; otherwise it steps up only below the maximum, e.g.
     * max 2 and count 1 gives 2 plus a refresh, while count 2 is left alone and no request is
     * sent.
     */
    public void incrementVoucherCount() {
        Integer max = maxVoucherCount.getValue();
        if (max == null) {
            return;
        }
        Integer count = useVoucherCount.getValue();
        if (count == null) {
            count = 0;
        }
        if (count < max) {
            count++;
            useVoucherCount.setValue(count);
            refreshOrder();
        }
    }

    /**
     * A missing count counts as 0, so decrementing from an unset value does nothing; each real
     * step down refreshes the order.
     */
    public void decrementVoucherCount() {
        Integer count = useVoucherCount.getValue();
        if (count == null) {
            count = 0;
        }
        if (count > 0) {
            count--;
            useVoucherCount.setValue(count);
            refreshOrder();
        }
    }

    public LiveData<Integer> maxVoucherCount() {
        return maxVoucherCount;
    }

    /**
     * Only stores the cap; it does not lower a current count that is already above it.
     */
    public void setMaxVoucherCount(int maxCount) {
        maxVoucherCount.setValue(maxCount);
    }

    public LiveData<Boolean> canIncrementVoucherCount() {
        if (canIncrementVoucherCount == null) {
            // False while an order refresh is in flight, so no further step can be taken until the
            // server answers; otherwise true only when used < max, e.g. 1 of 3 gives true.
            canIncrementVoucherCount = LiveDataUtils.combineLatest(maxVoucherCount(), useVoucherCount(), fetchingOrder, (maxVouchers, usedVouchers, refreshingOrder) -> {
                if (maxVouchers == null || usedVouchers == null || refreshingOrder) {
                    return false;
                }
                return usedVouchers < maxVouchers;
            });
        }
        return canIncrementVoucherCount;
    }

    public LiveData<Boolean> canDecrementVoucherCount() {
        if (canDecrementVoucherCount == null) {
            // Mirrors the increment rule with a lower bound of 0 and does not depend on the
            // maximum.
            canDecrementVoucherCount = LiveDataUtils.combineLatest(useVoucherCount, fetchingOrder, (usedVouchers, refreshingOrder) -> {
                if (usedVouchers == null || refreshingOrder) {
                    return false;
                }
                return usedVouchers > 0;
            });
        }
        return canDecrementVoucherCount;
    }

    public LiveData<Boolean> payTable() {
        return payTable;
    }

    public LiveData<String> billStrategyFormatted() {
        if (billStrategyFormatted == null) {
            // Picks the table-bill or own-bill label from string resources whenever payTable
            // changes.
            billStrategyFormatted = Transformations.map(payTable(), (payTable) -> {
                int stringId = payTable ? R.string.table_bill : R.string.your_bill;
                return getApplication().getString(stringId);
            });
        }
        return billStrategyFormatted;
    }

    /**
     * These getters read the repositories' LiveData; the refresh methods further down ask the same
     * repositories to reload.
     */
    public LiveData<Order> currentOrder() {
        return billRepository.currentOrder();
    }

    public LiveData<LoyaltyInfo> currentLoyaltyInfo() {
        return loyaltyInfoRepository.currentLoyaltyInfo();
    }

    public LiveData<User> currentUser() {
        return userRepository.currentUser();
    }

    public LiveData<Venue> currentVenue() {
        return venueRepository.currentVenue();
    }

    public LiveData<ProductAssortment> currentAssortment() {
        return venueRepository.currentAssortment();
    }

    public LiveData<List<PrepaidAccount>> currentPrepaidAccounts() {
        return prepaidAccountsRepository.currentPrepaidAccounts();
    }

    public LiveData<Money> orderTotalAmount() {
        if (orderTotalAmount == null) {
            // Reads the invoice sum; downstream users such as showTipButtons and the tip text
            // methods treat a null sum as "no total yet".
            orderTotalAmount = Transformations.map(currentOrder(), (order) -> {
                return GetUtils.get(order, Order::getInvoice, Invoice::getSum);
            });
        }
        return orderTotalAmount;
    }

    public LiveData<String> currencySymbol() {
        if (currencySymbol == null) {
            // Uppercases the symbol of the order total, so it follows the currency of the current
            // invoice.
            currencySymbol = Transformations.map(orderTotalAmount(), (sum) -> {
                return GetUtils.get(sum, Money::getCurrencySymbol, String::toUpperCase);
            });
        }
        return currencySymbol;
    }

    public LiveData<String> nonDiscountedOrderTotalAmountFormatted() {
        if (nonDiscountedOrderTotalAmountFormatted == null) {
            nonDiscountedOrderTotalAmountFormatted = Transformations.map(currentOrder(), (order) -> {
                if (order == null) {
                    return null;
                }
                // Formats the sum before discounts with formattedValueAvoidZeroes, whereas
                // totalAmountFormatted uses formattedValue.
                return GetUtils.get(order, Order::getInvoice, Invoice::getNonDiscountedSum, Money::formattedValueAvoidZeroes);
            });
        }
        return nonDiscountedOrderTotalAmountFormatted;
    }


    public LiveData<String> orderTotalAmountFormatted() {
        if (orderTotalAmountFormatted == null) {
            orderTotalAmountFormatted = Transformations.map(orderTotalAmount(), (sum) -> {
                // An absent total shows as an empty string rather than null.
                return GetUtils.getWithDefaultValue(sum, Money::formattedValueAvoidZeroes, "");
            });
        }
        return orderTotalAmountFormatted;
    }

    public LiveData<String> totalAmountFormatted() {
        if (totalAmountFormatted == null) {
            // Prefixes the localized total label and a colon; a null total leaves only the label
            // and the colon with an empty amount.
            totalAmountFormatted = Transformations.map(totalAmount(), (totalAmount) -> {
                String totalAmountStr = GetUtils.getWithDefaultValue(totalAmount, Money::formattedValue, "");
                return getApplication().getApplicationContext().getString(R.string.total_amount) + ": " + totalAmountStr;
            });
        }
        return totalAmountFormatted;
    }

    public LiveData<String> loyaltyDiscountFormatted() {
        if (loyaltyDiscountFormatted == null) {
            // Adds up the discount sums of loyalty-type lines only; the result is null when no
            // such line exists or when every sum is null.
            loyaltyDiscountFormatted = Transformations.map(currentOrder(), (order) -> {
                List<OrderLine> loyaltyOrderLines = getLoyaltyOrderLines(order);
                if (loyaltyOrderLines.isEmpty()) {
                    return null;
                }
                Money discountSum = null;
                for (OrderLine orderLine : loyaltyOrderLines) {
                    Money sum = GetUtils.get(orderLine, OrderLine::getDiscountSum);
                    // A null running total takes the current sum as it is, so leading null sums
                    // are skipped, e.g. null, 10, 5 gives 15.
                    if (discountSum == null) {
                        discountSum = sum;
                    } else if (sum != null) {
                        discountSum = Money.add(discountSum, sum);
                    }
                }
                return discountSum != null ? discountSum.formattedValue() : null;
            });
        }
        return loyaltyDiscountFormatted;
    }

    public LiveData<String> otherDiscountFormatted() {
        if (otherDiscountFormatted == null) {
            // Same summing as loyaltyDiscountFormatted, applied to lines whose discount has a type
            // other than loyalty.
            otherDiscountFormatted = Transformations.map(currentOrder(), (order) -> {
                List<OrderLine> otherDiscountOrderLines = getOtherDiscountOrderLines(order);
                if (otherDiscountOrderLines.isEmpty()) {
                    return null;
                }
                Money discountSum = null;
                for (OrderLine orderLine : otherDiscountOrderLines) {
                    Money sum = GetUtils.get(orderLine, OrderLine::getDiscountSum);
                    if (discountSum == null) {
                        discountSum = sum;
                    } else if (sum != null) {
                        discountSum = Money.add(discountSum, sum);
                    }
                }
                return discountSum != null ? discountSum.formattedValue() : null;
            });
        }
        return otherDiscountFormatted;
    }

    public LiveData<String> getLoyaltyUsageFormatted() {
        if (loyaltyUsageFormatted == null) {
            // Totals the discount units on loyalty lines and fills them into the bonus template,
            // truncating the double to an int, e.g. 1.0 plus 2.0 gives 3.
            loyaltyUsageFormatted = Transformations.map(currentOrder(), (order) -> {
                List<OrderLine> loyaltyOrderLines = getLoyaltyOrderLines(order);
                if (loyaltyOrderLines.isEmpty()) {
                    return null;
                }
                double units = 0;
                for (OrderLine orderLine : loyaltyOrderLines) {
                    if (orderLine.getDiscount() != null) {
                        units += orderLine.getDiscount().getUnits();
                    }
                }
                String template = getApplication().getApplicationContext().getString(R.string.x_bonus_tapas);
                return String.format(template, (int) units);
            });
        }
        return loyaltyUsageFormatted;
    }

    /**
     * Lines with a typed discount that is not loyalty; a line with no discount or an untyped
     * discount lands in neither this list nor the loyalty list.
     */
    private static List<OrderLine> getOtherDiscountOrderLines(Order order) {
        List<OrderLine> orderLines = GetUtils.getWithDefaultValue(order, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
        List<OrderLine> discountOrderLines = new ArrayList<>();
        for (OrderLine orderLine : orderLines) {
            if (orderLine.getDiscount() != null && orderLine.getDiscount().getType() != null && !orderLine.getDiscount().getType().equals(OrderLine.LOYALTY)) {
                discountOrderLines.add(orderLine);
            }
        }
        return discountOrderLines;
    }

    /**
     * A missing order or invoice yields an empty list, so the callers' isEmpty checks also cover
     * missing data.
     */
    private static List<OrderLine> getLoyaltyOrderLines(Order order) {
        List<OrderLine> orderLines = GetUtils.getWithDefaultValue(order, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
        List<OrderLine> discountOrderLines = new ArrayList<>();
        for (OrderLine orderLine : orderLines) {
            if (orderLine.getDiscount() != null && orderLine.getDiscount().getType() != null && orderLine.getDiscount().getType().equals(OrderLine.LOYALTY)) {
                discountOrderLines.add(orderLine);
            }
        }
        return discountOrderLines;
    }

    public LiveData<Boolean> canUseLoyalty() {
        if (canUseLoyalty == null) {
            // True when the loyalty info reports at least one available level.
            canUseLoyalty = Transformations.map(currentLoyaltyInfo(), (loyaltyInfo) -> {
                return (long) GetUtils.get(loyaltyInfo, LoyaltyInfo::getAvailableLevels) > 0;
            });
        }
        return canUseLoyalty;
    }

    public LiveData<Boolean> inTheCircusLiveData() {
        return inTheCircusLiveData;
    }

    public LiveData<Integer> foodItemsInOrder() {
        if (foodItemsInOrder == null) {
            // Recomputed when either the order or the assortment changes, since counting needs the
            // assortment to look up each product's category.
            foodItemsInOrder = LiveDataUtils.combineLatest(currentOrder(), currentAssortment(), (order, assortment) -> {
                return numberOfTapas(order, assortment);
            });
        }
        return foodItemsInOrder;
    }

    public LiveData<Integer> drinkItemsInOrder() {
        if (drinkItemsInOrder == null) {
            drinkItemsInOrder = LiveDataUtils.combineLatest(currentOrder(), currentAssortment(), (order, assortment) -> {
                return numberOfDrinks(currentOrder().getValue(), assortment);
            });
        }
        return drinkItemsInOrder;
    }

    public LiveData<String> numberOfTapasAndDrinksFormatted() {
        if (numberOfTapasAndDrinksFormatted == null) {
            numberOfTapasAndDrinksFormatted = LiveDataUtils.combineLatest(foodItemsInOrder(), drinkItemsInOrder(), this::getNumberOfTapasAndDrinksFormatted);
        }
        return numberOfTapasAndDrinksFormatted;
    }

    /**
     * Private source for the tip helpers; a missing, zero or negative factor becomes null, which
     * hides the tip buttons and blanks the button title.
     */
    private LiveData<Double> quickTipFactor() {
        if (quickTipFactor == null) {
            quickTipFactor = Transformations.map(currentVenue(), (venue) -> {
                double quickPayFactor = GetUtils.getWithDefaultValue(venue, Venue::getPayment, PaymentInfo::getQuickPayFactor, 0.0d);
                Log.d(TAG, "QuickTipFactor:  " + quickPayFactor);
                if (quickPayFactor <= 0.0d) {
                    return null;
                }
                return quickPayFactor;
            });
        }
        return quickTipFactor;
    }

    public Money getQuickTipAmount() {
        // Reads the cached orderTotalAmount field directly, so orderTotalAmount() must have been
        // called first. Values read this way are only current while the chains are observed,
        // because Transformations only pull from their sources while active.
        Money sum = orderTotalAmount.getValue();
        Double factor = quickTipFactor().getValue();
        if (sum == null || factor == null) {
            return null;
        }
        // Venue precision defaults to 2 when unknown; e.g. total 100 and factor 0.1 give 100 × 1.1
        // = 110, which is then passed through withPrecision.
        int currencyPrecision = GetUtils.getWithDefaultValue(currentVenue(), LiveData::getValue, Venue::getCurrencyPrecision, 2);
        Money withTip = Money.multiply(sum, 1 + factor).withPrecision(currencyPrecision);
        return withTip;
    }

    public LiveData<String> quickTipButtonTitle() {
        if (quickTipButtonTitle == null) {
            quickTipButtonTitle = Transformations.map(quickTipFactor(), factor -> {
                if (factor == null) {
                    return "";
                }
                // Turns the factor into a whole percent by truncation, e.g. 0.1 gives "10% "
                // followed by the localized tip word.
                return (int) (factor * 100) + "% " + getApplication().getApplicationContext().getString(R.string.tip);
            });
        }
        return quickTipButtonTitle;
    }

    public LiveData<Boolean> showTipButtons() {
        if (showTipButtons == null) {
            // The buttons show only when a positive tip factor and a non-zero order total are both
            // known.
            showTipButtons = LiveDataUtils.combineLatest(quickTipFactor(), orderTotalAmount(), (factor, sum) -> {
                if (factor == null || sum == null || sum.isZero()) {
                    return false;
                }
                return true;
            });
        }
        return showTipButtons;
    }

    public LiveData<Money> userTotalAmount() {
        return userTotalAmount;
    }

    public LiveData<Money> totalAmount() {
        if (totalAmount == null) {
            // Uses the user's amount only when it is at least the order total, e.g. order 100 with
            // user 120 gives 120, while user 90 gives 100. A null user amount throws inside the
            // try, the exception is caught, and the order total is used.
            totalAmount = LiveDataUtils.combineLatest(orderTotalAmount(), userTotalAmount(), (orderAmount, userAmount) -> {
                try {
                    if (userAmount.greaterThanOrEqualTo(orderAmount)) {
                        return userAmount;
                    }
                } catch (Exception e) {
                }
                return orderAmount;
            });
        }
        return totalAmount;
    }

    public LiveData<String> userTotalAmountFormatted() {
        if (userTotalAmountFormatted == null) {
            userTotalAmountFormatted = Transformations.map(userTotalAmount, (amount -> {
                if (amount == null) {
                    return null;
                }
                return amount.formattedValue();
            }));
        }
        return userTotalAmountFormatted;
    }

    public LiveData<Swish> swishMethod() {
        if (swishMethod == null) {
            // Each method option is null when the venue's matching PSP entry is inactive, and
            // combinePaymentOptions drops the nulls.
            swishMethod = LiveDataUtils.combineLatest(currentVenue(), currentUser(), this::getSwishMethod);
        }
        return swishMethod;
    }

    public LiveData<Vipps> vippsMethod() {
        if (vippsMethod == null) {
            vippsMethod = LiveDataUtils.combineLatest(currentVenue(), currentUser(), this::getVippsMethod);
        }
        return vippsMethod;
    }

    public LiveData<NewCard> newCardOption() {
        if (newCardOption == null) {
            newCardOption = Transformations.map(currentVenue(), this::getNewCardOption);
        }
        return newCardOption;
    }

    public LiveData<MobilePay> mobilePayOption() {
        if (mobilePayOption == null) {
            mobilePayOption = LiveDataUtils.combineLatest(currentVenue(), currentUser(), this::getMobilePayOption);
        }
        return mobilePayOption;
    }

    public LiveData<List<CardProfile>> savedCardOptions() {
        if (savedCardOptions == null) {
            savedCardOptions = LiveDataUtils.combineLatest(currentVenue(), currentUser(), this::getSavedCardOptions);
        }
        return savedCardOptions;
    }

    public LiveData<List<PaymentMethod>> paymentMethods() {
        if (paymentMethods == null) {
            // Recomputed when any option changes; the order of the list is fixed by
            // combinePaymentOptions.
            paymentMethods = LiveDataUtils.combineLatest(swishMethod(), vippsMethod(), mobilePayOption(), newCardOption(), savedCardOptions(), this::combinePaymentOptions);
        }
        return paymentMethods;
    }

    public LiveData<PaymentMethod> selectedPaymentOption() {
        if (selectedPaymentOption == null) {
            // Looks up the stored id in the current list; the first option with an equal id wins,
            // and a missing list or id gives null.
            selectedPaymentOption = LiveDataUtils.combineLatest(paymentMethods(), selectedPaymentOptionId, (pm, selectedId) -> {
                if (pm != null && selectedId != null) {
                    for (PaymentMethod option : pm) {
                        if (selectedId.equals(option.getId())) {
                            return option;
                        }
                    }
                }
                return null;
            });
        }
        return selectedPaymentOption;
    }

    public LiveData<List<PrepaidAccount>> selectedPrepaidAccounts() {
        if (selectedPrepaidAccounts == null) {
            // Keeps accounts in the repository's order, filtered by the selected id set; selected
            // ids with no matching account are ignored.
            selectedPrepaidAccounts = LiveDataUtils.combineLatest(currentPrepaidAccounts(), selectedPrepaidAccountIds, (all, selectedIds) -> {
                if (all == null || selectedIds == null) {
                    return null;
                }
                List<PrepaidAccount> selectedAccounts = new ArrayList<>();
                for (PrepaidAccount account : all) {
                    if (selectedIds.contains(account.getId())) {
                        selectedAccounts.add(account);
                    }
                }
                return selectedAccounts;
            });
        }
        return selectedPrepaidAccounts;
    }

    public LiveData<Money> selectedPrepaidAccountBalance() {
        if (selectedPrepaidAccountBalance == null) {
            // Sums the current amounts of the selected accounts; any exception becomes null, which
            // canSelect treats as no prepaid balance.
            selectedPrepaidAccountBalance = Transformations.map(selectedPrepaidAccounts(), (selectedAccounts) -> {
                try {
                    return Money.sum(selectedAccounts, PrepaidAccount::getCurrentAmount);
                } catch (Exception e) {
                    return null;
                }
            });
        }
        return selectedPrepaidAccountBalance;
    }

    /**
     * Compares with equals against the resolved option, so it is false while nothing is selected
     * or the chain has no value yet.
     */
    public boolean isSelected(PaymentMethod pm) {
        PaymentMethod selectedPm = selectedPaymentOption().getValue();
        if (selectedPm == null) {
            return false;
        }
        return selectedPm.equals(pm);
    }

    public void select(PaymentMethod pm) {
        String pmId = pm == null ? null : pm.getId();
        selectedPaymentOptionId.setValue(pmId);
    }

    /**
     * A method is selectable only for a non-zero total that the prepaid selection does not fully
     * cover, e.g. total 100 with balance 40 gives true, balance 100 gives false, and no balance
     * gives true.
     */
    public boolean canSelect(PaymentMethod pm) {
        Money total = totalAmount().getValue();
        if (total == null) {
            return false;
        }
        if (total.isZero()) {
            return false;
        }
        Money balance = selectedPrepaidAccountBalance().getValue();
        if (balance == null) {
            return true;
        }
        try {
            return total.compare(balance) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSelected(PrepaidAccount account) {
        List<PrepaidAccount> accounts = selectedPrepaidAccounts().getValue();
        if (accounts == null) {
            return false;
        }
        return accounts.contains(account);
    }

    /**
     * Flips membership through isSelected, which reads the resolved account list rather than the
     * id set.
     */
    public void toggleSelection(PrepaidAccount account) {
        if (isSelected(account)) {
            deselect(account);
        } else {
            select(account);
        }
    }

    /**
     * A null id set is replaced with an empty one instead of having the account removed from it.
     */
    public void deselect(PrepaidAccount account) {
        if (account == null) {
            return;
        }
        Set<String> ids = selectedPrepaidAccountIds.getValue();
        if (ids == null) {
            selectedPrepaidAccountIds.setValue(new HashSet<>());
        } else {
            ids.remove(account.getId());
            selectedPrepaidAccountIds.setValue(ids);
        }
    }

    /**
     * After adding the id, it clears the chosen payment method when the selected prepaid balance
     * now covers the total, e.g. balance 120 against total 100; if the balance, the total or the
     * current method is unknown, it stops there.
     */
    public void select(PrepaidAccount account) {
        if (account == null) {
            return;
        }
        Set<String> ids = selectedPrepaidAccountIds.getValue();
        if (ids == null) {
            ids = new HashSet<>();
            ids.add(account.getId());
            selectedPrepaidAccountIds.setValue(ids);
        } else {
            ids.add(account.getId());
            selectedPrepaidAccountIds.setValue(ids);
        }

        // Reads the balance right after the setValue above, so it reflects the new account only if
        // the chain is observed; this field must already have been built by
        // selectedPrepaidAccountBalance().
        Money balance = selectedPrepaidAccountBalance.getValue();
        Money total = totalAmount().getValue();
        if (balance == null || total == null || selectedPaymentOption.getValue() == null) {
            return;
        }
        try {
            if (balance.compare(total) >= 0) {
                selectedPaymentOptionId.setValue(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Selected accounts stay selectable so they can be toggled off. A new account must share the
     * order total's currency and is allowed only while the selected balance is below the total,
     * e.g. balance 60 against total 100 allows another account, but 100 does not.
     */
    public boolean canSelect(PrepaidAccount account) {
        if (account == null) {
            return false;
        }
        Money total = totalAmount().getValue();
        if (total == null) {
            return false;
        }
        if (total.isZero()) {
            return false;
        }
        if (isSelected(account)) {
            return true;
        }
        Money orderTotal = orderTotalAmount.getValue();
        if (orderTotal == null) {
            return false;
        }
        if (!Money.sameCurrency(account.getCurrentAmount(), orderTotal)) {
            return false;
        }
        Money balance = selectedPrepaidAccountBalance.getValue();
        if (balance == null) {
            return true;
        }
        try {
            return balance.compare(total) < 0;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return false;
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void refreshOrder() {
        refreshOrder(null);
    }

    public void refreshOrder(@Nullable ApiTask.Callback<Order> callback) {
        // Marks the order as loading before the request; this flag also disables both voucher step
        // buttons.
        fetchingOrder.setValue(true);
        LoyaltyInfo loyaltyInfo = loyaltyInfoRepository.currentLoyaltyInfo().getValue();
        // Loyalty counts as available until loyalty info has loaded, so only a loaded info with no
        // available levels turns it off.
        boolean loyaltyAvailable = loyaltyInfo == null || loyaltyInfo.getAvailableLevels() > 0;
        boolean useLoyaltyNow = useLoyalty().getValue() && loyaltyAvailable;
        boolean usePayTable = payTable().getValue();
        Integer vouchersToUse = useVoucherCount.getValue();
        // With loyalty on and a known voucher count, the repository overload that takes the count
        // is used; otherwise the overload that takes the loyalty boolean is used.
        if (useLoyaltyNow && vouchersToUse != null) {
            billRepository.refreshOrder(vouchersToUse, usePayTable, (result) -> {
                try {
                    Order order = result.get();
                    Log.d(TAG, order.toString());
                } catch (ComErrorException ece) {
                    Log.e(TAG, ece.toString());
                } catch (Throwable throwable) {
                    Log.e(TAG, throwable.toString());
                } finally {
                    fetchingOrder.setValue(false);
                    getAdapter().notifyDataSetChanged();
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        } else {
            billRepository.refreshOrder(useLoyaltyNow, usePayTable, (result) -> {
                try {
                    Order order = result.get();
                    Log.d(TAG, order.toString());
                } catch (ComErrorException ece) {
                    Log.e(TAG, ece.toString());
                } catch (Throwable throwable) {
                    Log.e(TAG, throwable.toString());
                } finally {
                    fetchingOrder.setValue(false);
                    getAdapter().notifyDataSetChanged();
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }
    }

    public void refreshTheCircusState() {
        // Any failure sets the flag to false, so an unknown state is shown the same as false.
        loyaltyInfoRepository.refreshTheCircusState((result) -> {
            try {
                Boolean inCircus = result.get();
                inTheCircusLiveData.setValue(inCircus);
            } catch (ComErrorException ece) {
                Log.e(TAG, ece.toString());
                inTheCircusLiveData.setValue(false);
            } catch (Throwable t) {
                Log.e(TAG, t.toString());
                inTheCircusLiveData.setValue(false);
            }
        });
    }

    public void refreshLoyaltyInfo() {
        refreshLoyaltyInfo(null);
    }

    public void refreshLoyaltyInfo(@Nullable ApiTask.Callback<LoyaltyInfo> callback) {
        fetchingLoyaltyInfo.setValue(true);
        // Wraps the outcome in a new Result for the caller instead of forwarding the repository's
        // result: success carries the extracted LoyaltyInfo, and both exception paths carry the
        // caught throwable.
        loyaltyInfoRepository.refreshLoyaltyInfo((result) -> {
            try {
                LoyaltyInfo loyaltyInfo = result.get();
                Log.d(TAG, loyaltyInfo.toString());
                if (callback != null) {
                    callback.onResult(Result.success(loyaltyInfo));
                }
            } catch (ComErrorException ece) {
                Log.e(TAG, ece.toString());
                if (callback != null) {
                    callback.onResult(Result.failure(ece));
                }
            } catch (Throwable t) {
                Log.e(TAG, t.toString());
                if (callback != null) {
                    callback.onResult(Result.failure(t));
                }
            } finally {
                fetchingLoyaltyInfo.setValue(false);
            }
        });
    }

    public void refreshUser() {
        fetchingUser.setValue(true);
        userRepository.refreshUser((result) -> {
            try {
                User user = result.get();
                Log.d(TAG, user.toString());
            } catch (ComErrorException ece) {
                Log.e(TAG, ece.toString());
            } catch (Throwable throwable) {
                Log.e(TAG, throwable.toString());
            } finally {
                fetchingUser.setValue(false);
            }
        });
    }

    public void setUseLoyalty(boolean useLoyalty) {
        setUseLoyalty(useLoyalty, true);
    }

    /**
     * With refresh false only the flag changes and no new order is requested.
     */
    public void setUseLoyalty(boolean useLoyalty, boolean refresh) {
        this.useLoyalty.setValue(useLoyalty);
        if (refresh) {
            refreshOrder();
        }
    }

    /**
     * Switching between table bill and own bill always requests a new order.
     */
    public void setPayTable(boolean payTable) {
        this.payTable.setValue(payTable);
        refreshOrder();
    }

    public void refreshVenueAndAssortment() {
        fetchingVenueAndAssortment.setValue(true);
        venueRepository.refreshVenueAndAssortment((result) -> {
            // Uses postValue, unlike the setValue in the other callbacks, so the flag can be
            // cleared from a callback on any thread; the result itself is ignored.
            fetchingVenueAndAssortment.postValue(false);
        });
    }

    public void refreshPrepaidAccounts() {
        fetchingPrepaidAccounts.setValue(true);
        prepaidAccountsRepository.refreshPrepaidAccounts((result) -> {
            fetchingPrepaidAccounts.postValue(false);
        });
    }

    /**
     * Each overload receives the fragment the user is leaving.
     */
    public interface NavigationDelegate {
        void continueFrom(PaymentMethodFragment fragment);

        void continueFrom(PaymentBonusFragment fragment);

        void continueFrom(PaymentTotalFragment fragment);
    }

    /**
     * With the delegate gone, falls back to posting a bus event that shows the total step, so
     * bonus leads to total.
     */
    public void continueFrom(PaymentBonusFragment fragment) {
        Log.d(TAG, "Continue from " + fragment.toString());
        NavigationDelegate navigationDelegate = navigationDelegateWeakReference.get();
        if (navigationDelegate != null) {
            navigationDelegate.continueFrom(fragment);
        } else {
            PaymentTotalFragment paymentTotalFragment = new PaymentTotalFragment();
            NavigationEvent navigationEvent = NavigationEvent.showFragment(paymentTotalFragment);
            bus.post(navigationEvent);
        }
    }

    /**
     * Fallback order: the total step leads to the payment method step.
     */
    public void continueFrom(PaymentTotalFragment fragment) {
        Log.d(TAG, "Continue from " + fragment.toString());
        NavigationDelegate navigationDelegate = navigationDelegateWeakReference.get();
        if (navigationDelegate != null) {
            navigationDelegate.continueFrom(fragment);
        } else {
            PaymentMethodFragment paymentMethodFragment = new PaymentMethodFragment();
            NavigationEvent navigationEvent = NavigationEvent.showFragment(paymentMethodFragment);
            bus.post(navigationEvent);
        }
    }

    public LiveData<Boolean> initializingPayment() {
        return initializingPayment;
    }

    public void setInitializingPayment(boolean initializing) {
        initializingPayment.setValue(initializing);
    }

    /**
     * The last step has no bus fallback; without a delegate only the log line happens.
     */
    public void continueFrom(PaymentMethodFragment fragment) {
        Log.d(TAG, "Continue from " + fragment.toString());
        NavigationDelegate navigationDelegate = navigationDelegateWeakReference.get();
        if (navigationDelegate != null) {
            navigationDelegate.continueFrom(fragment);
        }
    }

    /**
     * Created lazily and kept, so the notifyDataSetChanged calls in refreshOrder reach the same
     * adapter the list uses.
     */
    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter();
        }
        return orderAdapter;
    }

    public Integer numberOfTapas(Order order, ProductAssortment assortment) {
        return numberOfProducts(order, FOOD_CATEGORY, assortment);
    }

    public Integer numberOfDrinks(Order order, ProductAssortment assortment) {
        return numberOfProducts(order, DRINKS_CATEGORY, assortment);
    }

    /**
     * Sums the units of lines whose product, looked up in the assortment by id, has the given main
     * category; unknown products are skipped and units are truncated to int. A null order,
     * assortment or invoice gives null; e.g. lines of 2 food and 1 drink give 2 for food.
     */
    private Integer numberOfProducts(Order order, String category, ProductAssortment assortment) {
        if (order == null) {
            return null;
        }
        if (assortment == null) {
            return null;
        }
        Invoice invoice = order.getInvoice();
        if (invoice == null) {
            return null;
        }
        int number = 0;
        for (OrderLine orderLine : invoice.getOrderLines()) {
            Product product = assortment.getProduct(orderLine.getProductId());
            if (product == null) {
                continue;
            }
            if (product.getMainCategory().equals(category)) {
                number += (int) orderLine.getUnits();
            }
        }
        return number;
    }

    /**
     * Returns empty only when both counts are unknown; if just one is null, the template still
     * receives it as null.
     */
    private String getNumberOfTapasAndDrinksFormatted(Integer numberOfTapas, Integer numberOfDrinks) {
        if (numberOfTapas == null && numberOfDrinks == null) {
            return "";
        }
        getApplication().getApplicationContext();
        String s = getApplication().getResources().getString(R.string.bill_overview_template_no_bonus);
        return String.format(s, numberOfTapas, numberOfDrinks);
    }

    /**
     * Combiner for isRefreshing; its parameters follow the order of the five flags passed there.
     */
    private boolean isRefreshing(boolean fo, boolean fli, boolean fu, boolean fvaa, boolean fpa) {
        return fo || fli || fu || fvaa || fpa;
    }

    private NewCard getNewCardOption(Venue venue) {
        boolean isActive = GetUtils.getWithDefaultValue(venue, Venue::getPayment, PaymentInfo::getBambora, PSP::isActive, false);
        if (isActive) {
            return NewCard.bambora();
        }
        return null;
    }

    /**
     * Offered only when the venue's PSP entry for it is active and the user's phone begins with
     * one of the two prefixes checked; a missing phone gives null.
     */
    private MobilePay getMobilePayOption(Venue venue, User user) {
        boolean isActive = GetUtils.getWithDefaultValue(venue, Venue::getPayment, PaymentInfo::getMobilePayBambora, PSP::isActive, false);
        if (isActive) {
            String phone = GetUtils.get(user, User::getPhone);
            boolean isDanishPhoneNumber = phone != null && phone.startsWith("45");
            boolean isFinishPhoneNumber = phone != null && phone.startsWith("358");
            if (isDanishPhoneNumber || isFinishPhoneNumber) {
                return MobilePay.bambora();
            }
        }
        return null;
    }

    /**
     * Saved cards are offered only when new-card payment is active at the venue, and only for
     * profiles whose provider list contains the same provider name.
     */
    private List<CardProfile> getSavedCardOptions(Venue venue, User user) {
        List<CardProfile> options = new ArrayList<>();
        boolean isActive = GetUtils.getWithDefaultValue(venue, Venue::getPayment, PaymentInfo::getBambora, PSP::isActive, false);
        if (!isActive) {
            return options;
        }
        List<PaymentProfile> profiles = GetUtils.getWithDefaultValue(user, User::getPaymentProfiles, new ArrayList<>());
        for (PaymentProfile profile : profiles) {
            if (profile.getProviders() != null && profile.getProviders().contains(PaymentProvider.BAMBORA.toString())) {
                options.add(CardProfile.bambora(profile));
            }
        }
        return options;
    }

    private Swish getSwishMethod(Venue venue, User user) {
        boolean isActive = GetUtils.getWithDefaultValue(venue, Venue::getPayment, PaymentInfo::getSwish, PSP::isActive, false);
        if (isActive) {
            return Swish.inApp();
        }
        return null;
    }

    private Vipps getVippsMethod(Venue venue, User user) {
        boolean isActive = GetUtils.getWithDefaultValue(venue, Venue::getPayment, PaymentInfo::getVippsBambora, PSP::isActive, false);
        if (isActive) {
            return Vipps.bambora();
        }
        return null;
    }

    /**
     * The single options come first in parameter order, then the saved cards; nulls are left out,
     * so a venue with nothing active gives an empty list.
     */
    private List<PaymentMethod> combinePaymentOptions(Swish swish, Vipps vipps, MobilePay mobilePay, NewCard newCard, List<CardProfile> savedCards) {
        List<PaymentMethod> list = new ArrayList<>();
        if (swish != null) {
            list.add(swish);
        }
        if (vipps != null) {
            list.add(vipps);
        }
        if (mobilePay != null) {
            list.add(mobilePay);
        }
        if (newCard != null) {
            list.add(newCard);
        }
        if (savedCards != null) {
            list.addAll(savedCards);
        }
        return list;
    }

    /**
     * Shows the claim dialog and sends the entered code with FetchPinchogramTask; on success the
     * prepaid accounts are reloaded, and failures are only logged.
     */
    public void addGiftcard(View view) {
        ClaimGiftcardAlert.create(view.getContext(), (code) -> {
            FetchPinchogramTask fpt = new FetchPinchogramTask(code);
            new ApiTask<Pinchogram>(fpt, (result) -> {
                try {
                    Pinchogram pinchogram = result.get();
                    Log.d(TAG, "Claimed pinchogram: " + pinchogram.toString());
                    prepaidAccountsRepository.refreshPrepaidAccounts((accountsResult) -> {
                        Log.d(TAG, "Fetched prepaid accounts after newly claimed pinchogram");
                    });
                } catch (Throwable t) {
                    Log.e(TAG, t.toString());
                }
            }).execute();
        }).show();
    }

    /**
     * Rows are read from the repository's current order on every call, so the adapter keeps no
     * copy and relies on refreshOrder calling notifyDataSetChanged.
     */
    private class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int ORDER_FOOTER = 1;
        private static final int ORDER_LINE = 2;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            switch (viewType) {
                case ORDER_FOOTER:
                    return new OrderSumViewHolder(viewGroup);
                case ORDER_LINE:
                default:
                    return new OrderLineViewHolder(viewGroup);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            List<OrderLine> orderLines = getOrderLines();
            // The position just past the last order line is the sum footer.
            if (position == orderLines.size()) {
                ((OrderSumViewHolder) viewHolder).bind(
                        GetUtils.get(currentOrder(), LiveData::getValue, Order::getInvoice, Invoice::getSum));
            } else {
                OrderLine orderLine = orderLines.get(position);
                ((OrderLineViewHolder) viewHolder).bind(orderLine);
            }
        }

        @Override
        public int getItemViewType(int position) {
            List<OrderLine> orderLines = getOrderLines();
            if (position == orderLines.size()) {
                return ORDER_FOOTER;
            } else {
                return ORDER_LINE;
            }
        }

        @Override
        public int getItemCount() {
            List<OrderLine> orderLines = getOrderLines();
            // An empty order shows nothing, not even a footer; otherwise there is one row per line
            // plus the footer, e.g. 3 lines give 4 rows with the footer at position 3.
            return orderLines.isEmpty() ? 0 : orderLines.size() + 1;
        }

        private List<OrderLine> getOrderLines() {
            return GetUtils.getWithDefaultValue(currentOrder(), LiveData::getValue, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
        }
    }

    private class OrderSumViewHolder extends RecyclerView.ViewHolder {

        public OrderSumViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_footer, parent, false));
        }

        public void bind(Money amount) {
            TextView totalView = itemView.findViewById(R.id.totalView);
            // Shows "?" when the invoice sum is unknown.
            totalView.setText(amount == null ? "?" : amount.formattedValue());
        }
    }

    private class OrderLineViewHolder extends RecyclerView.ViewHolder {

        public OrderLineViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.orderline_details, parent, false));
        }

        public void bind(OrderLine orderLine) {
            // Padding is applied on each bind: 8 dp vertical and 16 dp horizontal, converted to
            // pixels.
            int topBottomPadding = ViewUtils.fromDpToPixels(8);
            int leftRightPadding = ViewUtils.fromDpToPixels(16);
            itemView.setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding);
            TextView titleView = itemView.findViewById(R.id.title);
            TextView descriptionView = itemView.findViewById(R.id.description);
            TextView priceView = itemView.findViewById(R.id.price);
            TextView sumView = itemView.findViewById(R.id.sum);

            OrderLine.Product product = orderLine.getProduct();
            titleView.setText(GetUtils.get(product, OrderLine.Product::getName));
            OrderLine.Discount discount = orderLine.getDiscount();
            if (discount == null) {
                descriptionView.setText(GetUtils.get(product, OrderLine.Product::getDescription));
            } else {
                String description;
                // Loyalty lines show the units and "× BONUS"; other discounts show the units, "×
                // RABATT" and a whole percent.
                if (OrderLine.LOYALTY.equals(discount.getType())) {
                    description = discount.getUnits() + " × BONUS";
                } else {
                    // BigDecimal.valueOf goes through the double's decimal string, so e.g. 0.25
                    // gives 25 after movePointRight(2), and the intValue truncates any remaining
                    // fraction.
                    int discountPercent = BigDecimal.valueOf(discount.getPercent()).movePointRight(2).intValue();
                    description = discount.getUnits() + " × RABATT " + discountPercent + "%";
                }
                descriptionView.setText(description);
            }
            // The description row is hidden when its text ends up empty, e.g. an undiscounted
            // product without a description.
            descriptionView.setVisibility(descriptionView.getText().length() > 0 ? View.VISIBLE : View.GONE);
            Money priceMoney = orderLine.getSum();
            if (priceMoney != null) {
                priceView.setText(priceMoney.formattedValue());
            }
            // The units column shows the unit count truncated to a whole number.
            sumView.setText(String.valueOf((int) orderLine.getUnits()));
        }
    }

    private DecimalFormat getDecimalFormatter(Venue venue) {
        if (venue == null) {
            return new DecimalFormat(defaultDecimalPattern);
        }
        int precision = venue.getCurrencyPrecision();
        return getDecimalFormatter(precision);
    }

    /**
     * Precision 0 and 1 get their own patterns; 2 and every other value, negatives included, use
     * the two-decimal pattern, e.g. 3 gives "0.00".
     */
    private DecimalFormat getDecimalFormatter(int precision) {
        switch (precision) {
            case 0: {
                return new DecimalFormat("0");
            }
            case 1: {
                return new DecimalFormat("0.0");
            }
            case 2: {
                return new DecimalFormat(defaultDecimalPattern);
            }
            default: {
                return new DecimalFormat(defaultDecimalPattern);
            }
        }
    }

    /**
     * Formats the order total without tip at the venue precision, defaulting to 2; like
     * getQuickTipAmount, it needs orderTotalAmount() to have been called first.
     */
    public String getNoTipText() {
        Money totalAmount = orderTotalAmount.getValue();
        if (totalAmount == null) {
            return null;
        }
        int currencyPrecision = GetUtils.getWithDefaultValue(currentVenue(), LiveData::getValue, Venue::getCurrencyPrecision, 2);
        return getDecimalFormatter(currencyPrecision).format(totalAmount.withPrecision(currencyPrecision).doubleValue());
    }

    /**
     * Reads the factor straight from the venue rather than through quickTipFactor, so only a
     * missing factor gives null; e.g. total 200, factor 0.05 and precision 0 give 210, formatted
     * as "210".
     */
    public String getQuickTipText() {
        Money totalAmount = orderTotalAmount.getValue();
        if (totalAmount == null) {
            return null;
        }
        Double quickPayFactor = GetUtils.get(currentVenue(), LiveData::getValue, Venue::getPayment, PaymentInfo::getQuickPayFactor);
        if (quickPayFactor == null) {
            return null;
        }
        int currencyPrecision = GetUtils.getWithDefaultValue(currentVenue(), LiveData::getValue, Venue::getCurrencyPrecision, 2);
        Money totalAmountIncludingTip = Money.multiply(totalAmount, 1 + quickPayFactor).withPrecision(currencyPrecision);
        return getDecimalFormatter(currencyPrecision).format(totalAmountIncludingTip.doubleValue());
    }

    public LiveData<Result<PaymentIntent>> paymentIntentResult() {
        if (paymentIntentResult == null) {
            // Recomputed whenever the order, the effective total, the chosen method or the chosen
            // accounts change; totalAmount, not userTotalAmount, is passed in as the user amount.
            paymentIntentResult = LiveDataUtils.combineLatest(currentOrder(), totalAmount(), selectedPaymentOption(), selectedPrepaidAccounts(), this::getPaymentIntentResult);
        }
        return paymentIntentResult;
    }

    public LiveData<PaymentIntent> paymentIntent() {
        if (paymentIntent == null) {
            // A failed result maps to null, so observers of paymentIntent see null for every
            // validation error, while paymentIntentResult keeps the exception.
            paymentIntent = Transformations.map(paymentIntentResult(), (result) -> {
                try {
                    return result.get();
                } catch (Throwable t) {
                    return null;
                }
            });
        }
        return paymentIntent;
    }

    public LiveData<String> totalAmountTextInput() {
        return totalAmountTextInput;
    }

    /**
     * Stores the amount and its raw text together; only the amount feeds totalAmount.
     */
    public void updateUserTotalAmount(@Nullable Money userTotalAmount, @Nullable String userTotalAmountTextInput) {
        this.userTotalAmount.setValue(userTotalAmount);
        this.totalAmountTextInput.setValue(userTotalAmountTextInput);
        Log.d("USER TOTAL", "" + this.userTotalAmount.getValue());
    }

    public void updateUserTotalAmount(@Nullable Money userTotalAmount) {
        updateUserTotalAmount(userTotalAmount, null);
    }

    /**
     * Any exception from building the intent, including the checks below, becomes a failure Result
     * instead of escaping into the LiveData chain.
     */
    private Result<PaymentIntent> getPaymentIntentResult(Order order, @Nullable Money userTotalAmount, @Nullable PaymentMethod selectedPaymentOption, @Nullable List<PrepaidAccount> selectedPrepaidAccounts) {
        try {
            return Result.success(getPaymentIntent(order, userTotalAmount, selectedPaymentOption, selectedPrepaidAccounts));
        } catch (Exception e) {
            return Result.failure(e);
        }
    }

    /**
     * Checks run in order: order, venue id, amount, order total, then that the amount is not below
     * the order total (order 100 with amount 90 fails). A zero amount gives a free intent carrying
     * the order discount, and no prepaid accounts gives a method intent for the full amount. A
     * balance that covers the amount gives a prepaid-only intent; otherwise the intent is mixed,
     * e.g. amount 120 with balance 50 charges 70 to the method.
     */
    private PaymentIntent getPaymentIntent(Order order, @Nullable Money userTotalAmount, @Nullable PaymentMethod selectedPaymentOption, @Nullable List<PrepaidAccount> selectedPrepaidAccounts) throws Exception {
        Money orderTotalAmount = GetUtils.get(order, Order::getInvoice, Invoice::getSum);
        Money orderDiscount = GetUtils.get(order, Order::getInvoice, Invoice::getDiscountSum);
        String venueId = GetUtils.get(order, Order::getCheckIn, CheckIn::getVenueId);
        Money selectedPrepaidAccountsBalance = Money.sum(selectedPrepaidAccounts, PrepaidAccount::getCurrentAmount);
        if (order == null) {
            throw new CheckoutController.CheckoutException("Order is null");
        }
        if (venueId == null) {
            throw new CheckoutController.CheckoutException("venueId is null");
        }
        if (userTotalAmount == null) {
            throw new CheckoutController.CheckoutException("userTotalAmount is null");
        }
        if (orderTotalAmount == null) {
            throw new CheckoutController.CheckoutException("orderTotalAmount is null");
        }
        if (userTotalAmount.lessThan(orderTotalAmount)) {
            throw new CheckoutController.CheckoutException("userTotal is lower than orderTotal");
        }
        if (userTotalAmount.isZero()) {
            return new FreePaymentIntent(venueId, orderDiscount);
        }
        if (selectedPrepaidAccounts == null || selectedPrepaidAccounts.isEmpty()) {
            // The selected method may be null here; the intent is built with whatever is currently
            // selected.
            return new PaymentMethodIntent(userTotalAmount, selectedPaymentOption, venueId);
        }
        if (selectedPrepaidAccountsBalance != null && selectedPrepaidAccountsBalance.greaterThanOrEqualTo(userTotalAmount)) {
            return new PrepaidAccountIntent(userTotalAmount, venueId, selectedPrepaidAccounts);
        }
        // Prepaid balance does not cover the total: the rest goes to the selected payment method
        Money rest = Money.subtract(userTotalAmount, selectedPrepaidAccountsBalance);
        PaymentMethodIntent paymentMethodIntent = new PaymentMethodIntent(rest, selectedPaymentOption, venueId);
        // The prepaid part is built without an amount, unlike the prepaid-only branch, which
        // passes the full amount.
        PrepaidAccountIntent prepaidAccountIntent = new PrepaidAccountIntent(venueId, selectedPrepaidAccounts);
        return new MixedPaymentIntent(paymentMethodIntent, prepaidAccountIntent);
    }

    public void showTheCircusSignup(View itemView) {
        bus.post(TheCircusNavigation.showStart());
    }

    public interface Provider {
        BillViewModel getBillViewModel();
    }

    /**
     * Carries the constructor arguments, since the default AndroidViewModelFactory only builds
     * view models whose constructor takes just an Application.
     */
    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {

        VenueRepository venueRepository;
        BillRepository billRepository;
        boolean useLoyalty;
        boolean payTable;
        Application application;
        NavigationDelegate navigationDelegate;

        public Factory(@NonNull Application application, VenueRepository venueRepository, BillRepository billRepository, NavigationDelegate navigationDelegate, boolean useLoyalty, boolean payTable) {
            super(application);
            this.venueRepository = venueRepository;
            this.billRepository = billRepository;
            this.application = application;
            this.navigationDelegate = navigationDelegate;
            this.useLoyalty = useLoyalty;
            this.payTable = payTable;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Accepts BillViewModel and its subtypes and always builds a BillViewModel from the
            // stored arguments; any other class throws.
            if (BillViewModel.class.isAssignableFrom(modelClass)) {
                return (T) new BillViewModel(application, venueRepository, billRepository, navigationDelegate, useLoyalty, payTable);
            }
            throw new IllegalArgumentException("Cannot create ViewModel of type: " + modelClass.getSimpleName());
        }
    }
}
