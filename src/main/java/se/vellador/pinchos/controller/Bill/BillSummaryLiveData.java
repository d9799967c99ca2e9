/*
 * Builds a BillSummary from the current order's invoice and a gift card sum the caller has already
 * worked out. It returns null while there is no order or no invoice. The mediator class adds no
 * sources itself; its owner attaches them.
 */
package se.vellador.pinchos.controller.Bill;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;

public class BillSummaryLiveData extends MediatorLiveData<BillSummary> {
    // Update whenever currentOrder or transactions change.
    public static BillSummary combineLatestData(LiveData<Order> currentOrderLiveData, Money giftCardSum) {
        // Reads the latest order directly rather than taking it as an argument, so either mediator
        // source can call this and get the current state.
        Order order = currentOrderLiveData.getValue();
        if (order == null) {
            return null;
        }

        Invoice invoice = order.getInvoice();
        if (invoice == null) {
            return null;
        }

        // Sum and discount come from the invoice, while the gift card amount comes from the
        // caller's own transaction list.
        return new BillSummary(invoice.getSum(), invoice.getDiscountSum(), giftCardSum);
    }
}
