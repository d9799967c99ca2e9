package se.vellador.pinchos.event;

/**
 * Carries a product id and the url of the gif found for it.
 */
public class GiphyProductEvent {
    private final String productId;
    private final String url;

    public GiphyProductEvent(String productId, String url) {
        this.productId = productId;
        this.url = url;
    }

    public String getProductId() {
        return productId;
    }

    public String getUrl() {
        return url;
    }
}
