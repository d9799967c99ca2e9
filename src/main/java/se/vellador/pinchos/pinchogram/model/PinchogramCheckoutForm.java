/*
 * Plain holder for checkout details: a name, a formatted number, a delivery date and terms text,
 * all public fields set once by the constructor.
 */
package se.vellador.pinchos.pinchogram.model;

import java.util.Date;

public class PinchogramCheckoutForm {

    public String name ;
    public String numberFormatted ;
    public Date deliveryDate ;
    public String terms ;

    public PinchogramCheckoutForm(String name, String numberFormatted, Date deliveryDate, String terms)
    {
        this.name = name ;
        this.numberFormatted = numberFormatted ;
        this.deliveryDate = deliveryDate ;
        this.terms = terms ;
    }
}
