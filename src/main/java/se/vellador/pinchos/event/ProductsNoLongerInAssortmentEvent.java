/*
 * Carries a failed-order error and turns it into the product ids, product objects and dialog text
 * that describe what has left the assortment. The three lists in the error's metadata are
 * out-of-stock, inactive and missing products. getProductIds reads all three. getProducts reads
 * only the first two, because missing entries expose just an id. getMessage combines getProducts
 * with the missing ids, and getTitle and getButtonTitle supply the dialog's fixed strings.
 */
package se.vellador.pinchos.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import se.rensavia.silentorder.app.platform.lib.model.adapter.SOProduct;
import se.rensavia.silentorder.clientcommon.SOError;
import se.vellador.pinchos.R;
import se.vellador.pinchos.util.GetUtils;

public class ProductsNoLongerInAssortmentEvent {
    SOError soError;

    public ProductsNoLongerInAssortmentEvent(SOError soError) {
        this.soError = soError;
    }

    /**
     * Merges ids from out-of-stock, inactive and missing entries into a HashSet, so a product
     * listed twice appears once. A null list adds nothing.
     */
    public Set<String> getProductIds() {
        Set<String> ids = new HashSet<>();
        List<SOProduct> inactiveOrOutOfStock = GetUtils.get(soError, SOError::getMeta, SOError.MetaData::getOutOfStock);

        if (inactiveOrOutOfStock != null) {
            for (SOProduct product : inactiveOrOutOfStock) {
                ids.add(product.getId());
            }
        }

        inactiveOrOutOfStock = GetUtils.get(soError, SOError::getMeta, SOError.MetaData::getInactive);

        if (inactiveOrOutOfStock != null) {
            for (SOProduct product : inactiveOrOutOfStock) {
                ids.add(product.getId());
            }
        }

        List<SOError.MissingProduct> missingProducts = GetUtils.get(soError, SOError::getMeta, SOError.MetaData::getMissing);

        if (missingProducts != null) {
            for (SOError.MissingProduct product : missingProducts) {
                ids.add(product.getId());
            }
        }

        return ids;
    }

    /**
     * Out-of-stock products come first, then inactive ones, with duplicates kept. Missing products
     * are left out because they are not SOProduct objects.
     */
    public List<SOProduct> getProducts() {
        final List<SOProduct> products = new ArrayList<>();

        List<SOProduct> outOfStock = GetUtils.get(soError, SOError::getMeta, SOError.MetaData::getOutOfStock);

        if (outOfStock != null) {

            for (SOProduct soProduct : outOfStock) {
                products.add(soProduct);
            }
        }

        List<SOProduct> inactive = GetUtils.get(soError, SOError::getMeta, SOError.MetaData::getInactive);

        if(inactive != null) {
            for (SOProduct soProduct : inactive) {
                products.add(soProduct);
            }
        }

        return products;
    }


    /**
     * Builds the header line, a blank line, then one line per product name, then one line per
     * missing id. For example, out-of-stock "Tapas" plus missing id "p7" gives
     * "<header>:\n\nTapas\np7\n".
     */
    public String getMessage(Context context) {
        String message = context.getResources().getString(R.string.products_have_been_removed);

        StringBuilder builder = new StringBuilder(message + ":\n\n");

        for (SOProduct product : getProducts()) {
            builder.append(product.getName() + "\n");
        }

        // The empty-list default lets the loop run zero times when the error has no missing list,
        // so no null check is needed here.
        List<SOError.MissingProduct> missingProducts = GetUtils.getWithDefaultValue(soError, SOError::getMeta, SOError.MetaData::getMissing, Collections.emptyList());

        for (SOError.MissingProduct missingProduct : missingProducts) {
            builder.append(missingProduct.getId() + "\n");
        }

        return builder.toString();
    }

    public String getTitle(Context context) {
        return context.getResources().getString(R.string.order_failed);
    }

    public String getButtonTitle(Context context) {
        return context.getResources().getString(R.string.i_understand);
    }

    public SOError getError() {
        return soError;
    }
}
