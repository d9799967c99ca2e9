/*
 * Sends an Order to the orders endpoint and turns the server's reply into bus events and state
 * changes. The constructors differ in how the base AbstractOrderTask builds the order: from a
 * billable and table code, with or without payment transactions, or from an existing Order. They
 * also differ in how proforma, useBonus and requestedLevels are set. At send time, any discount
 * code held by the platform state machine is added to the order. On completion, a proforma reply
 * posts only ProformaEvent. A regular reply posts placement events, then either reports payment or
 * marks unpaid bills, and it can save the check-in's venue node as the table code.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.BillablePlacedEvent;
import se.rensavia.silentorder.app.platform.lib.event.OrderPlacedEvent;
import se.rensavia.silentorder.app.platform.lib.event.PaymentSuccess;
import se.rensavia.silentorder.app.platform.lib.event.ProformaEvent;
import se.rensavia.silentorder.clientcommon.DateAdapter;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.DiscountCode;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;
import se.vellador.pinchos.util.GetUtils;

public class OrderTask extends AbstractOrderTask<Order> {

    private Order result;
    private final boolean proforma;
    private final boolean useBonus;
    /**
     * Stays 0 unless the last constructor sets it. Any positive value selects the level-based
     * addOrder call and forces bonus on.
     */
    private int requestedLevels=0;
    /**
     * Must be set through setSaveTableCode before the task completes, because onPostExecuteImpl
     * reads it there. With the default false, the table code is never written.
     */
    private boolean saveTableCodeOnSuccess=false;


    /**
     * Gives a plain order with no payment transactions, with both proforma and useBonus false.
     */
    public OrderTask(Billable billable, String tableCode, Date billDate) {
        super(Order.class, billable, tableCode, billDate);
        this.proforma = false;
        this.useBonus = false;
        this.billDate = billDate;

    }

    public OrderTask(Billable billable,  String tableCode, Date billDate, List<PaymentTransaction> paymentTransactions) {
        super(Order.class, billable, tableCode, paymentTransactions, billDate);
        this.proforma = false;
        this.useBonus = false;
        this.billDate = billDate;
    }

    public OrderTask(Billable billable,  String tableCode, Date billDate, List<PaymentTransaction> paymentTransactions, boolean proforma, boolean useBonus) {
        super(Order.class, billable, tableCode, paymentTransactions, billDate);
        this.proforma = proforma;
        this.useBonus = useBonus;
        this.billDate = billDate;

    }

    public OrderTask(Billable billable,  String tableCode, boolean proforma, boolean useBonus, Date billDate) {
        super(Order.class, billable, tableCode, billDate);
        this.proforma = proforma;
        this.useBonus = useBonus;
        this.billDate = billDate;
    }

    /**
     * Wraps an already built Order, so no billable or table code is involved.
     */
    public OrderTask(Order order, boolean proforma, boolean useBonus, Date billDate) {
        super(Order.class, order);
        this.proforma = proforma;
        this.useBonus = useBonus;
        this.billDate = billDate;
    }


    /**
     * useBonus is derived from the level count. For example, requestedLevels 2 gives useBonus true
     * and the level-based request, while 0 or a negative value gives useBonus false and the
     * two-flag request.
     */
    public OrderTask(Billable billable,  String tableCode, Date billDate, List<PaymentTransaction> paymentTransactions, boolean proforma, int requestedLevels) {
        super(Order.class, billable, tableCode, paymentTransactions, billDate);
        this.proforma = proforma;
        this.requestedLevels = requestedLevels;
        this.useBonus = requestedLevels > 0;
        this.billDate = billDate;
    }

    public void setSaveTableCode(boolean saveTableCodeOnSuccess) {
        this.saveTableCodeOnSuccess=saveTableCodeOnSuccess;
    }

    public Order getResult() {
        return result;
    }

    /**
     * Does nothing when the code is null or the order is null.
     */
    public void addDiscount(DiscountCode discountCode) {
        if (discountCode != null && order != null)
            order.addDiscountCode(discountCode);
    }

    @Override
    public Order doInBackgroundImpl() throws IOException {
        OrdersInterface ordersInterface = ClientProvider.client().create(OrdersInterface.class);
        // The state machine's discount code is read here at send time, so it is added in addition
        // to any code added earlier through addDiscount.
        if (order != null && Platform.getStateMachine().getDiscountCode() != null) {
            order.addDiscountCode(Platform.getStateMachine().getDiscountCode());
        }
        // Logs the bill date in the JSON form DateAdapter produces, or "null" when no date was
        // given.
        Log.d("TakeAway","BillDate: "+(billDate==null ? null : DateAdapter.toJson(billDate)));
        // A positive level count sends true for bonus together with the count. Otherwise only the
        // proforma and useBonus flags are sent.
        if (requestedLevels > 0)
            return ordersInterface.addOrder(proforma, true, requestedLevels, order).execute().body();
        else
            return ordersInterface.addOrder(proforma, useBonus, order).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Order result) {
        // Kept so getResult can return it, and getResult returns null until this has run.
        this.result=result;
        // A proforma reply only posts ProformaEvent and leaves the unpaid flag and the table code
        // untouched.
        if (proforma) {
            bus.post(new ProformaEvent(result));
        } else {
            bus.post(new OrderPlacedEvent(result));
            bus.post(new BillablePlacedEvent());
            // A non-empty transaction list in the reply means payment came with the order and
            // PaymentSuccess is posted. A null or empty list raises the unpaid-bills flag instead.
            if (result.getPaymentTransactions() != null && result.getPaymentTransactions().size() > 0)  {
                bus.post(new PaymentSuccess(result.getPaymentTransactions()));
            } else {
                StateController.setUnpaidBills(true);
            }
            String venueCode = GetUtils.get(result, Order::getCheckIn, CheckIn::getVenueNode);
            // The venue node replaces the table code only when it is present and saving was
            // requested through setSaveTableCode.
            if (venueCode != null && saveTableCodeOnSuccess) {
                Platform.getStateMachine().setTableCode(venueCode);
            }
        }
    }

}
