/*
 * Immutable event that names a product id and a double amount. Both values are stored exactly as
 * given, with no range or null checks.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class AddProductToBillableEvent {
    public AddProductToBillableEvent(String productId, double amount){
        this.productId = productId;
        this.amount = amount;
    }
    private final String productId;
    private final double amount;


    public double getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }
}
