/*
 * Pairs a product assortment with an optional variant name; both are set once, in the constructor.
 */
package se.vellador.pinchos.event;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;

public class AssortmentVariantUpdatedEvent {
    private final ProductAssortment assortment;
    private String variant;

    public AssortmentVariantUpdatedEvent(ProductAssortment assortment, String variant) {
        this.assortment = assortment;
        this.variant = variant;
    }

    public ProductAssortment getAssortment() {
        return assortment;
    }

    /**
     * Only null counts as absent, so an empty string still reports a variant.
     */
    public boolean hasVariant() {
        return variant != null;
    }

    public String getVariant() {
        return variant;
    }
}
