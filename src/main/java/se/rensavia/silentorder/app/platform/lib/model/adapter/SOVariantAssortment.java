/*
 * Builds an assortment holding one category, named after the variant and filled from the venue's
 * categories for that variant, and keeps the variant string. Counting and lookups are inherited.
 */
package se.rensavia.silentorder.app.platform.lib.model.adapter;

import java.util.ArrayList;

import se.vellador.pinchos.enduserclient.model.Venue;

public class SOVariantAssortment extends SOAssortment
{

    private String variant;


    public SOVariantAssortment(Venue venue, String variant)
    {

        // The implicit no-argument superclass constructor runs first; its empty list and empty id
        // are replaced here.
        categories = new ArrayList<SOCategory>();

        categories.add(new SOCategory(venue, variant, venue.getProducts().getCategories(variant)));

        assortmentId = venue.getId();

        this.variant = variant;
    }


    public String getVariant()
    {
        return variant;
    }

}
