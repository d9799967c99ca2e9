package se.vellador.pinchos.event;

/**
 * Request to open a product dialog. It carries the product id together with a source value and an
 * attribution id, which let the receiver record where the request came from.
 */
public class ShowProductDialogEvent {
    private String productId;
    private String source;
    /**
     * Stored as given with no check, so it may be null when the caller has no attribution.
     */
    private String attributionId;

    public ShowProductDialogEvent(String productId, String source, String attributionId) {
        this.productId = productId;
        this.source = source;
        this.attributionId = attributionId;
    }

    public String getProductId() {
        return productId;
    }

    public String getSource() {
        return source;
    }

    public String getAttributionId() {
        return attributionId;
    }
}
