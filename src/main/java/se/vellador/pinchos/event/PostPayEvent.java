/*
 * Keeps the Order and copies its receipt id, receipt URL and take-away flag through GetUtils at
 * construction, so the getters return those captured values even if the order changes later.
 */
package se.vellador.pinchos.event;

import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Receipt;
import se.vellador.pinchos.util.GetUtils;

public class PostPayEvent {
    private String receiptId;
    private String receiptUrl;
    private boolean isTakeAway;
    private Order order;

    public PostPayEvent(Order order) {
        this.order = order;
        receiptId = GetUtils.get(order, Order::getReceiptId);
        receiptUrl = GetUtils.get(order, Order::getReceipt, Receipt::getUrl);
        // false is passed as the default value for the take-away lookup.
        isTakeAway = GetUtils.getWithDefaultValue(order, Order::isTakeAway, false);
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public boolean isTakeAway() {
        return isTakeAway;
    }

    public Order getOrder() {
        return order;
    }
}
