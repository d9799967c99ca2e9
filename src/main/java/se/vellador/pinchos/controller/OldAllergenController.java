/*
 * Builds a product's allergen line and an optional warning icon from the user's AllergenSettings.
 * getAllergenText picks one of two paths depending on whether the product has allergen data.
 * Show-all mode lists every allergen, while warn-only mode lists only the allergens whose ids are
 * in the warn list. The result comes back as an AllergenResult, or null when nothing should be
 * shown.
 */
package se.vellador.pinchos.controller;

import android.content.Context;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Allergen;
import se.vellador.pinchos.model.AllergenSettings;

public class OldAllergenController {


    /**
     * The icon is a 14 dp yellow Font Awesome exclamation triangle.
     */
    private static IconicsDrawable getWarningIcon(Context context) {
        return new IconicsDrawable(context)
                .icon("faw_exclamation-triangle")
                .color(context.getResources().getColor(R.color.md_yellow_600))
                .sizeDp(14);
    }

    /**
     * Returns null when there is no product or no allergen settings.
     */
    public static AllergenResult getAllergenText(Product product, Context context) {
        if(product == null) return null;

        AllergenSettings settings = Platform.getStateMachine().getAllergenSettings();
        if(settings == null) return null;

        if(product.isMissingAllergens()) {
            return getAllergenTextWhenMissingAllergenInfo(product, context, settings);
        }

        return getAllergenTextWhenHavingAllergenInfo(product, context, settings);
    }

    public static AllergenResult getAllergenTextWhenMissingAllergenInfo(Product product, Context context, AllergenSettings settings) {
        // In warn-only mode with an empty warn list, nothing is shown. In every other case the
        // "information missing" text is shown, with no icon.
        if(!settings.isShowAll()) { //Show only warnings!
            if(settings.getWarn().isEmpty()) {
                return null; //No selected warning allergens.
            }
        }

        String allergenText = context.getString(R.string.allergen_information_missing);

        return new AllergenResult(allergenText, null);
    }

    public static AllergenResult getAllergenTextWhenHavingAllergenInfo(Product product, Context context, AllergenSettings settings) {
        boolean foundWarningAllergen = false;

        String allergenText = null;
        // Products with a null or empty allergen list leave the text null, and the method then
        // returns null.
        if(product.getAllergens() != null && !product.getAllergens().isEmpty()) {
            if(settings.isShowAll()) { //Show allergens specified.
                for(Allergen productAllergen : product.getAllergens()) {
                    if(allergenText == null) {
                        allergenText = productAllergen.getName();
                    } else {
                        allergenText = allergenText + ", " + productAllergen.getName();
                    }
                }
            }


            // For example, take allergens Gluten and Milk with only Milk's id in the warn list.
            // Show-all gives the allergens label followed by ": Gluten, Milk". Warn-only gives
            // "Milk". Both get two leading spaces and the icon.
            if(settings.getWarn() != null && settings.getWarn().size() > 0) { //Check if allergens specified is included in settings.
                for (Allergen productAllergen : product.getAllergens()) {
                    for (String allergenid : settings.getWarn()) {
                        if (productAllergen.getId().equals(allergenid)) {
                            foundWarningAllergen = true;

                            // In warn-only mode a name is added once per matching warn id, so a
                            // duplicated id in the warn list repeats that name.
                            if(!settings.isShowAll()) {
                                if(allergenText == null) {
                                    allergenText = productAllergen.getName();
                                } else {
                                    allergenText = allergenText + ", " + productAllergen.getName();
                                }
                            }
                        }
                    }
                }
            }
        }

        if(allergenText == null) {
            return null;
        }

        if(settings.isShowAll()) {
            allergenText = context.getString(R.string.allergens) + ": " + allergenText;
        }

        if(foundWarningAllergen) {
            // The two spaces are added only in the case where the icon is also returned.
            allergenText = "  " + allergenText;
        }

        return new AllergenResult(allergenText, foundWarningAllergen ? getWarningIcon(context) : null);
    }

    /**
     * Holds the text and the icon. The icon is null when no warned allergen matched.
     */
    public static class AllergenResult {
        private String allergenText;
        private IconicsDrawable warningIcon;

        public AllergenResult(String allergenText, IconicsDrawable warningIcon) {
            this.allergenText = allergenText;
            this.warningIcon = warningIcon;
        }

        public String getAllergenText() {
            return allergenText;
        }

        public IconicsDrawable getWarningIcon() {
            return warningIcon;
        }
    }
}
