/*
 * Describes a sellable product: its id, name and texts, a price in Money, several image URLs, a
 * main category, allergens and diets, an action, a disabled reason, and a reservation weight held
 * as a double.
 */
package se.rensavia.silentorder.app.platform.common.lib.model;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.Action;
import se.vellador.pinchos.enduserclient.model.Allergen;
import se.vellador.pinchos.enduserclient.model.Diet;
import se.vellador.pinchos.enduserclient.model.Money;

public interface Product {
    String getId();
    String getName();
    String getDescription();
    String getBadge();
    Money getPrice();
    String getGifImageUrl();
    String getMainImageUrl();
    String getTallGifImageUrl();
    String getTallImageUrl();
    String getInfoUrl();
    String getMainCategory();
    double getReservationWeight();
    boolean isAlcoholic();
    List<Allergen> getAllergens();
    boolean isMissingAllergens();
    List<Diet> getDiets();
    String getDisabledReason();
    Action getAction();
    String unlockedBy();
}
