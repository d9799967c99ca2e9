/*
 * Carries one product id, immutable once constructed.
 */
package se.vellador.pinchos.event;

public class GiphyProductRequestedEvent {
    private final String productId;

    public GiphyProductRequestedEvent(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
