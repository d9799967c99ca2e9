/*
 * Base dialog for the payment screens that reads the current order from an activity-scoped
 * OldBillController and derives bill figures from it. The constructor injects the event Bus, the
 * fragment registers on it while attached, and onCreate subscribes to bill summary updates so
 * subclasses redraw through updateViewFromOrder(Order). Each no-argument helper resolves the
 * current order and delegates to its Order overload. Counting helpers return -1 when there is no
 * order, so callers and the overview text can see a missing order.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.Bill.OldBillController;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.fragment.payment.support.PresentsViewBasedOnCurrentOrder;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public abstract class AbstractPaymentFragment extends DialogFragment implements ToolbarTitleSetter, PresentsViewBasedOnCurrentOrder {

    public static final String FOOD_CATEGORY = "food";
    public static final String DRINKS_CATEGORY = "drink";
    OldBillController oldBillController;

    @Inject
    public Bus bus;

    public AbstractPaymentFragment() {
        // Injecting in the constructor sets bus before onAttach uses it to register.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed to the activity, so every payment fragment in the same activity shares one
        // controller and its order state.
        oldBillController = new ViewModelProvider(getActivity()).get(OldBillController.class);
        // Any new bill summary triggers a redraw from the current order, tied to this fragment's
        // lifecycle.
        oldBillController.billSummaryLiveData.observe(this, billSummary -> updateViewFromOrder());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so bus events reach the fragment only
        // while it is attached.
        bus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        bus.unregister(this);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.pay_your_bill);
    }

    @Override
    public Order getCurrentOrder() {
        // Holds the last order the controller published; it may be null before the first value
        // arrives.
        return oldBillController.currentOrderLiveData().getValue();
    }

    @Override
    public void updateViewFromOrder() {
        updateViewFromOrder(getCurrentOrder());
    }

    public Money totalAmount() {
        return totalAmount(getCurrentOrder());
    }

    public Money totalAmount(Order order) {
        return oldBillController.getTotalAmount();
    }

    public String getBillOverview() {
        return getBillOverview(getCurrentOrder());
    }

    public String getBillOverview(Order order) {
        // Fills the template with the food count, then the drink count; a missing order or invoice
        // shows up as -1 in the text.
        return String.format(getString(R.string.bill_overview_template_no_bonus), numberOfTapas(order), numberOfDrinks(order));
    }

    public int numberOfDiscountedTapas() {
        return numberOfDiscountedTapas(getCurrentOrder());
    }

    public int numberOfDiscountedTapas(Order order) {
        return numberOfDiscountedTapas(order, OrderLine.LOYALTY);
    }

    /**
     * Returns -1 without an order and 0 without an invoice. Otherwise it adds up the discount
     * units on every invoice line. For example, lines with discount units 2 and 1 plus a line with
     * no discount give 3.
     */
    public int numberOfDiscountedTapas(Order order, String category) {
        if (order == null) {
            return -1;
        }

        Invoice invoice = order.getInvoice();

        if (invoice == null) {
            return 0;
        }

        int numberOfTapas = 0;
        List<OrderLine> orderLines = invoice.getOrderLines();
        if (orderLines != null) {
            for (OrderLine orderLine : orderLines) {
                numberOfTapas += orderLine.getDiscount() != null ? orderLine.getDiscount().getUnits() : 0;
            }
        }

        return numberOfTapas;
    }

    public int numberOfTapas() {
        return numberOfTapas(getCurrentOrder());
    }

    public int numberOfTapas(Order order) {
        return numberOfProducts(order, FOOD_CATEGORY);
    }

    public int numberOfDrinks() {
        return numberOfDrinks(getCurrentOrder());
    }

    public int numberOfDrinks(Order order) {
        return numberOfProducts(order, DRINKS_CATEGORY);
    }

    /**
     * Adds up the units of lines whose product's main category matches, skipping ids the
     * assortment does not know. For example, a food line of 2 units and a drink line of 3 give 2
     * tapas and 3 drinks. Units are cast to int, so fractions are dropped.
     */
    private int numberOfProducts(Order order, String category) {
        // The assortment is fetched before the null checks, so it is looked up even when the
        // method returns -1.
        ProductAssortment assortment = Platform.getStateMachine().getAssortment();
        if (order == null) {
            return -1;
        }

        Invoice invoice = order.getInvoice();

        if (invoice == null) {
            return -1;
        }

        int numberOfProducts = 0;
        for (OrderLine orderLine : invoice.getOrderLines()) {
            Product product = assortment.getProduct(orderLine.getProductId());
            if (product != null && product.getMainCategory().equals(category)) {
                numberOfProducts += (int) orderLine.getUnits();
            }
        }

        return numberOfProducts;
    }
}
