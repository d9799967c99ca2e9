/*
 * One titled group of assortment products, together with the presentation settings for showing the
 * group.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

public class AssortmentCategory {

    private String title;
    private AssortmentCategoryPresentation presentation;
    private List<AssortmentProduct> products;

    public String getTitle() {
        return title;
    }

    public AssortmentCategoryPresentation getPresentation() {
        return presentation;
    }

    public List<AssortmentProduct> getProducts() {
        return products;
    }
}
