/*
 * Immutable event asking for a product quantity to be removed from the bill; BillableImpl negates
 * the amount and applies it through updateOrderable.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class SubtractProductFromBillableEvent {
    private final String productId;
    private final double amount;

    public SubtractProductFromBillableEvent(String productId, double amount){
        this.productId = productId;
        this.amount = amount;
    }

    public double getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }
}
