/*
 * Contract for anything with a description and a price in Money.
 */
package se.vellador.pinchos.pinchogram.model;

import se.vellador.pinchos.enduserclient.model.Money;

public interface Purchasable {

    public String getDescription() ;
    public Money getPrice() ;

}
