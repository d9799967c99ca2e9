/*
 * Carries the id of the product the list should scroll to.
 */
package se.vellador.pinchos.event;

public class ScrollToProductEvent {
    public String productId;

    public ScrollToProductEvent(String productId) {
        this.productId = productId;
    }
}
