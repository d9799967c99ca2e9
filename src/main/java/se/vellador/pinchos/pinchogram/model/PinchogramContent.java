/*
 * Describes one pinchogram: its list of wrapped elements, its background and its aspect ratio.
 * getTotalAmount builds on getPurchasables, which asks each wrapper for a Purchasable and keeps
 * the non-null ones, so only gift cards count towards the price. NewPinchogramEvent pairs a
 * content object with an id.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PinchogramBackground;

public class PinchogramContent implements Serializable {

    private List<PinchogramElementWrapper> elements ;
    private PinchogramBackground background ;
    private Float aspectRatio;

    public PinchogramContent(Float aspectRatio, List<PinchogramElementWrapper> elements, PinchogramBackground background)
    {
      this.aspectRatio = aspectRatio;
      this.elements = elements ;
      this.background = background ;
    }

    public List<PinchogramElementWrapper> getElements() {
        return elements;
    }

    public PinchogramBackground getBackground() {
        return background ;
    }

    public Float getAspectRatio() {
        return aspectRatio;
    }

    public String toString()
    {
        // Relies on each wrapper's toString. A null elements list throws NullPointerException
        // here.
        return "PinchogramContent : " + elements.size() + " elements -> " + elements.toString() ;
    }


    public List<Purchasable> getPurchasables()
    {
        List<PinchogramElementWrapper> elements = getElements() ;
        // Returns null, not an empty list, when there are no elements. When there are elements but
        // no gift cards, it returns an empty list.
        if (elements == null || elements.isEmpty())
            return null ;

        List<Purchasable> purchasables = new ArrayList<>() ;
        for (PinchogramElementWrapper wrapper:elements)
        {
            Purchasable purchasable = wrapper.getPurchasable() ;
            if (purchasable != null)
                purchasables.add(purchasable) ;
        }

        return purchasables ;
    }

    public Money getTotalAmount()
    {
        List<Purchasable> purchasableElements = getPurchasables() ;
        if (purchasableElements == null || purchasableElements.isEmpty())
            return null ;

        // Starts from the first price and folds in the rest with Money.add, so gift cards of 100
        // and 50 give add(100, 50). Returns null when nothing is purchasable.
        Money totalAmount = null ;
        for (Purchasable purchasable:purchasableElements)
        {
            if (totalAmount == null)
                totalAmount = purchasable.getPrice() ;
            else
                totalAmount = Money.add(totalAmount, purchasable.getPrice()) ;
        }

        return totalAmount ;
    }

    public static class NewPinchogramEvent
    {
        PinchogramContent pinchogramContent ;

        String pinchogramId ;

        public NewPinchogramEvent(PinchogramContent pinchogramContent, String pinchogramId)
        {
            this.pinchogramContent = pinchogramContent ;
            this.pinchogramId = pinchogramId ;
        }

        public PinchogramContent getPinchogramContent() {
            return pinchogramContent;
        }

        public String getPinchogramId() {
            return pinchogramId;
        }
    }

}
