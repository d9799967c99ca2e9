/*
 * Wraps a Venue's product data as a ProductAssortment tree whose root holds a "drink" and a "food"
 * SOCategory, with the venue id as the root's id. Products are found either by id, by asking each
 * category in list order, or by a flat index that runs through the categories one after another.
 * The root has no name, description or header URL of its own, and its type is the fixed string
 * "assortment".
 */
package se.rensavia.silentorder.app.platform.lib.model.adapter;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.vellador.pinchos.enduserclient.model.Venue;

public class SOAssortment implements ProductAssortment
{

    protected List<SOCategory> categories;
    protected String assortmentId;

    /**
     * With no venue, the root has no categories and an empty id, so counts are zero and every
     * product lookup returns null.
     */
    public SOAssortment()
    {
        categories = new ArrayList<SOCategory>();
        assortmentId = "";
    }


    public SOAssortment(Venue venue)
    {
        categories = new ArrayList<SOCategory>();
        // Order matters: drink products come first in the flat index and food products follow.
        categories.add(new SOCategory(venue, "drink", venue.getProducts().getDrink()));
        categories.add(new SOCategory(venue, "food", venue.getProducts().getFood()));
        assortmentId = venue.getId();
    }


    @Override
    public String getDescription()
    {
        return null;
    }


    @Override
    public ProductAssortment getChildAssortment(int i)
    {
        return categories.get(i);
    }


    @Override
    public int getChildAssortmentCount()
    {
        return categories.size();
    }


    @Override
    public String getId()
    {
        return assortmentId;
    }


    @Override
    public String getName()
    {
        return null;
    }


    @Override
    public String getProductId(int i)
    {
        Product p = getProduct(i);
        if (p != null) return p.getId();
        // Null when the index is beyond the total product count, since getProduct(int) returns
        // null then.
        return null;
    }


    @Override
    public Product getProduct(String id)
    {
        // The first category holding a matching id wins, so a duplicate id in a later category is
        // never returned.
        for (ProductAssortment c : categories)
        {
            Product p = c.getProduct(id);
            if (p != null) return p;
        }
        return null;
    }


    @Override
    public Product getProduct(int i)
    {
        int counter = 0;
        for (ProductAssortment c : categories)
        {
            // Each category covers the range from counter up to counter plus its count. With 3
            // drink and 2 food products, i = 4 fails 4 < 3, counter becomes 3, then 4 < 5 holds
            // and food.getProduct(1) is returned.
            if (i < counter + c.getProductCount()) return c.getProduct(i - counter);
            counter += c.getProductCount();
        }
        // Reached when i is at or past the summed count of all categories.
        return null;
    }


    @Override
    public int getProductCount()
    {
        int counter = 0;
        for (ProductAssortment c : categories)
        {
            counter += c.getProductCount();
        }
        return counter;
    }


    @Override
    public String getType()
    {
        return "assortment";
    }


    @Override
    public String getHeaderUrl()
    {
        return null;
    }


    @Override
    public boolean isHorizontal()
    {
        return false;
    }
}
