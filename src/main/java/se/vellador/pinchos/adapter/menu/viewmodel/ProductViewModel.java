/*
 * Snapshot of a Product's display fields, taken once in the constructor: id, upper-cased name and
 * description, formatted price, image URL and an aspect ratio tied to the chosen image. Later
 * changes to the Product are not reflected. Allergen text and the warning icon are not stored;
 * they are looked up by product id from the controller each time they are requested.
 */
package se.vellador.pinchos.adapter.menu.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.controller.AllergenController;
import se.vellador.pinchos.enduserclient.model.Money;

public class ProductViewModel implements Serializable {
    /**
     * Taken from Platform.getStateMachine() when the object is created. Both allergen getters
     * depend on it.
     */
    private AllergenController allergenController = Platform.getStateMachine();
    private String productId;
    private String name;
    private String description;
    private String formattedPrice;
    private String imageUrl;
    private double aspectRatio;

    public ProductViewModel(Product product) {
        this.productId = product.getId();
        // A null name or description stays null rather than failing on toUpperCase. "Tapas"
        // becomes "TAPAS".
        this.name = product.getName() == null ? null : product.getName().toUpperCase();
        this.description = product.getDescription() == null ? null : product.getDescription().toUpperCase();
        Money price = product.getPrice();
        // A missing price yields a null formattedPrice, not an empty string.
        this.formattedPrice = price != null ? price.formattedValue() : null;
        // Image and ratio are chosen by the same test on the tall image URL, so they always agree.
        this.imageUrl = getImageUrl(product);
        this.aspectRatio = getAspectRatio(product);
    }

    private String getImageUrl(Product product) {
        String tallImageUrl = product.getTallImageUrl();
        // Falls back to the main image when no tall image exists; the result can still be null if
        // both are missing.
        return tallImageUrl != null ? tallImageUrl : product.getMainImageUrl();
    }

    private double getAspectRatio(Product product) {
        // 1.33 when a tall image exists, 0.90 otherwise. For example, a 1000 px width scaled by
        // these values gives 1330 or 900.
        return product.getTallImageUrl() != null ? 1.33 : 0.90;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public String getAllergenText(Context context) {
        return allergenController.getAllergenText(productId, context);
    }

    public Drawable getWarningIcon(Context context) {
        return allergenController.getWarningIcon(productId, context);
    }
}
