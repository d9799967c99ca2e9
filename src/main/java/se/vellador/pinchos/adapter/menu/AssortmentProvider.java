/*
 * Supplies a product assortment to whoever holds this interface.
 */
package se.vellador.pinchos.adapter.menu;

import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;

public interface AssortmentProvider {
    ProductAssortment getAssortment();
}
