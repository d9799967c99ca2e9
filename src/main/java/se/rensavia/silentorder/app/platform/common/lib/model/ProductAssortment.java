/*
 * A named assortment that is also presentable; it holds products reachable by index or by id and
 * nests child assortments, forming a tree.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

public interface ProductAssortment extends AssortmentPresentation {
    String getId();
    String getName();
    int getProductCount();
    String getProductId(int index);
    Product getProduct(int index);
    Product getProduct(String id);
    int getChildAssortmentCount();
    ProductAssortment getChildAssortment(int index);

    /**
     * Redeclared from AssortmentPresentation with the same signature.
     */
    @Override
    String getDescription();
}
