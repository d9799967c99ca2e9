/*
 * Mutable bean holding a product list with a required count and an optional count. Both counts are
 * boxed Integers, so an unset count is null rather than zero.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

public class OptionalProducts
{
    /**
     * Callers must check for null before unboxing this or optionalCount, or they will get a
     * NullPointerException.
     */
    private Integer requiredCount;
    private Integer optionalCount;
    private List<AssortmentProduct> products;

    public Integer getRequiredCount()
    {
        return requiredCount;
    }

    public void setRequiredCount(Integer requiredCount)
    {
        this.requiredCount = requiredCount;
    }

    public Integer getOptionalCount()
    {
        return optionalCount;
    }

    public void setOptionalCount(Integer optionalCount)
    {
        this.optionalCount = optionalCount;
    }

    public List<AssortmentProduct> getProducts()
    {
        return products;
    }

    public void setProducts(List<AssortmentProduct> products)
    {
        this.products = products;
    }
}
