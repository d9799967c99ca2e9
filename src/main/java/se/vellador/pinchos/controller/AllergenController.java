/*
 * Contract for looking up a product's allergen text and warning icon by product id, using a
 * Context supplied by the caller.
 */
package se.vellador.pinchos.controller;

import android.content.Context;

import com.mikepenz.iconics.IconicsDrawable;

public interface AllergenController {
    String getAllergenText(String productId, Context context);

    IconicsDrawable getWarningIcon(String productId, Context context);
}
