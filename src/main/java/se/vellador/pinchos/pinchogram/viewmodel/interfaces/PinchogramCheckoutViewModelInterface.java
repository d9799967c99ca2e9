/*
 * Describes what a checkout screen reads: suggested named dates with a default, a default date and
 * the earliest delivery date, the purchasable items, a title, terms text with its URL, and back
 * and open-terms icons.
 */
package se.vellador.pinchos.pinchogram.viewmodel.interfaces;

import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.List;

import se.vellador.pinchos.enduserclient.model.NamedDate;
import se.vellador.pinchos.pinchogram.model.Purchasable;

public interface PinchogramCheckoutViewModelInterface {
    List<NamedDate> getSuggestedDates();
    List<Purchasable> getPurchasables();
    String getCheckoutTitle();
    String getTermsText();
    String getTermsUrl();
    Drawable getBackButtonIcon();
    Drawable getOpenTermsIcon();
    Date getDefaultDate();
    Date getMinDeliveryDate();
    NamedDate getDefaultNamedDate();
}
