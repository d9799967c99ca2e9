package se.vellador.pinchos.event;

import se.vellador.pinchos.model.ProductDetailViewModel;

/**
 * Request to show a product's detail, carrying an already built ProductDetailViewModel rather than
 * an id.
 */
public class ShowProductEvent {
    ProductDetailViewModel productViewModel;

    public ProductDetailViewModel getProductViewModel() {
        return productViewModel;
    }

    public ShowProductEvent(ProductDetailViewModel productViewModel) {
        this.productViewModel = productViewModel;
    }
}
