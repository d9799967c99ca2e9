package se.vellador.pinchos.model;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.enduserclient.model.XSale;

/**
 * A product of the current assortment shown in a dialog, with an optional title and message
 * above it.
 */
public class ProductDetailViewModel {

    private final String title;
    private final String message;
    private final Product product;

    /**
     * Throws IllegalStateException when no assortment is loaded and IllegalArgumentException when
     * the product is not in it.
     */
    public ProductDetailViewModel(String title, String message, String productId) throws IllegalArgumentException, IllegalStateException {
        ProductAssortment assortment = Platform.getStateMachine().getAssortment();
        if (assortment == null) {
            throw new IllegalStateException("No assortment loaded");
        }
        Product product = productId == null ? null : assortment.getProduct(productId);
        if (product == null) {
            throw new IllegalArgumentException("Product not found: " + productId);
        }
        this.title = title;
        this.message = message;
        this.product = product;
    }

    public ProductDetailViewModel(XSale xSale) throws IllegalArgumentException, IllegalStateException {
        this(xSale.getTitle(), xSale.getMessage(), xSale.getProductId());
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Product getProduct() {
        return product;
    }
}
