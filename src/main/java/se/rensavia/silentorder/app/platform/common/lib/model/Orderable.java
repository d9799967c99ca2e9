/*
 * A product id paired with a fractional amount, plus a method that adds to the amount.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

public interface Orderable {
    String productId();
    double amount();
    double addAmount(double add);
}
