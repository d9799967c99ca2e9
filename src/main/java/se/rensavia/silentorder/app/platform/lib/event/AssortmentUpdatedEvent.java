/*
 * Immutable event carrying a ProductAssortment, set once in the constructor and read back through
 * getAssortment by the subscribers that receive it.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;

public class AssortmentUpdatedEvent {
    private final ProductAssortment assortment;

    public AssortmentUpdatedEvent(ProductAssortment assortment, String userId) {
        this.assortment = assortment;
    }

    public ProductAssortment getAssortment() {
        return assortment;
    }
}
