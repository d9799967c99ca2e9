/*
 * One node of the product tree: it holds its own products plus child categories. Its
 * package-private constructors build one of two shapes: a named group whose children come from a
 * venue's category list and which has no products of its own, or a single category with its
 * products and presentation data. Ids come from a static counter, so they reflect the order in
 * which instances were built, not the venue data. Flat indexing and counting put a node's own
 * products first and then each child's products in list order, recursively.
 */
package se.rensavia.silentorder.app.platform.lib.model.adapter;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.vellador.pinchos.enduserclient.model.AssortmentCategory;
import se.vellador.pinchos.enduserclient.model.AssortmentCategoryPresentation;
import se.vellador.pinchos.enduserclient.model.AssortmentProduct;
import se.vellador.pinchos.enduserclient.model.Venue;

public class SOCategory implements ProductAssortment
{

    /**
     * Shared by all instances; each constructor takes the current value as its id and then
     * increments it.
     */
    private static int counter = 0;

    private int id;

    private List<SOCategory> categories;
    private List<SOProduct> products;
    private String name;

    private String type;
    private String description;
    private String headerUrl;

    /**
     * The child list starts empty; the product list stays null until setProducts fills it.
     */
    public SOCategory()
    {
        id = counter;
        counter++;
        categories = new ArrayList<SOCategory>();
    }

    /**
     * A null category list yields a group with no children. The product list is empty, so every
     * product in this group comes from its children.
     */
    SOCategory(Venue venue, String name, List<AssortmentCategory> categories)
    {
        this.id = counter;
        counter++;
        this.categories = new ArrayList<SOCategory>();
        if (categories != null)
        {
            for (AssortmentCategory c : categories)
            {
                this.categories.add(new SOCategory(venue, c));
            }
        }
        this.products = new ArrayList<SOProduct>();
        this.name = name;
    }

    /**
     * A null product list leaves zero products. Without a presentation, type, description and
     * header URL stay null.
     */
    SOCategory(Venue venue, AssortmentCategory c)
    {
        this.id = counter;
        counter++;
        this.categories = new ArrayList<SOCategory>();
        this.products = new ArrayList<SOProduct>();
        if (c.getProducts() != null)
        {
            for (AssortmentProduct p : c.getProducts())
            {
                this.products.add(new SOProduct(venue, p));
            }
        }
        this.name = c.getTitle();
        AssortmentCategoryPresentation p = c.getPresentation();
        if (p != null)
        {
            this.type = p.getType();
            this.description = p.getDescription();
            this.headerUrl = p.getHeaderUrl();
        }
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
        // The counter value as a decimal string, e.g. id 7 gives "7".
        return String.valueOf(id);
    }


    public void setName(String name)
    {
        this.name = name;
    }


    /**
     * Stores the given list itself, so later changes to that list show up in this category.
     */
    public void setProducts(List<SOProduct> products)
    {
        this.products = products;
    }


    @Override
    public String getName()
    {
        return name;
    }


    @Override
    public String getProductId(int i)
    {
        // Expects i in the range 0 to getProductCount() - 1.
        return getProduct(i).getId();
    }


    @Override
    public Product getProduct(String id)
    {
        // Own products are searched before descending into children depth-first, and the first
        // match wins. Each product's id must be non-null for the equals call.
        for (Product product : products)
        {
            if (product.getId().equals(id)) return product;
        }
        for (SOCategory c : categories)
        {
            Product product = c.getProduct(id);
            if (product != null) return product;
        }
        return null;
    }


    @Override
    public Product getProduct(int i)
    {
        // Example: with 2 own products and children holding 3 and 4, i = 6 skips this check. The
        // first child covers 2 to 4, so index becomes 5. The second child covers 5 to 8, so it
        // returns secondChild.getProduct(1).
        if (i < products.size()) return products.get(i);

        int index = products.size();
        for (SOCategory c : categories)
        {
            if (i >= index && i < index + c.getProductCount()) return c.getProduct(i - index);
            index += c.getProductCount();
        }
        return null;
    }


    @Override
    public int getProductCount()
    {
        int childProducts = 0;
        for (SOCategory c : categories)
        {
            childProducts += c.getProductCount();
        }
        // Counts recurse through every level, so this counts all products below this node.
        return childProducts + products.size();
    }


    @Override
    public String getType()
    {
        return this.type;
    }


    @Override
    public String getDescription()
    {
        return this.description;
    }


    @Override
    public String getHeaderUrl()
    {
        return this.headerUrl;
    }


    @Override
    public boolean isHorizontal()
    {
        // True only when the presentation type is exactly "horizontal". A null type gives false.
        return "horizontal".equals(type);
    }


    /**
     * Returns the category's own list, so changes made through it change this category.
     */
    public List<SOCategory> getChildCategories()
    {
        return categories;
    }

}
