/*
 * Groups menu categories into drink, food, take-away and creperie lists, and picks the right list
 * for a variant string. getCategories maps the take-away name to the take-away list and both
 * creperie names to the creperie list. The static sets let callers test a variant against the
 * creperie group or the order-and-pay group.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Assortment {

    public final static String TAKE_AWAY = "take-away";
    public final static String CREPERIE = "creperie";
    public final static String CREPERIE_TAKE_AWAY = "creperie-take-away";

    /**
     * Membership set for the two creperie variants, filled in one expression through VariadicSet.
     */
    public static final Set<String> creperieVariants = new VariadicSet<>(CREPERIE, CREPERIE_TAKE_AWAY);

    public static final Set<String> orderAndPayVariants = new VariadicSet<String>(CREPERIE, CREPERIE_TAKE_AWAY, TAKE_AWAY);

    private List<AssortmentCategory> drink;
    private List<AssortmentCategory> food;
    private List<AssortmentCategory> takeAway;
    private List<AssortmentCategory> creperie;

    public List<AssortmentCategory> getDrink() {
        return drink;
    }

    public void setDrink(List<AssortmentCategory> drink) {
        this.drink = drink;
    }

    public List<AssortmentCategory> getFood() {
        return food;
    }

    public void setFood(List<AssortmentCategory> food) {
        this.food = food;
    }

    public List<AssortmentCategory> getTakeAway() {
        return takeAway;
    }

    public void setTakeAway(List<AssortmentCategory> takeAway) {
        this.takeAway = takeAway;
    }

    public List<AssortmentCategory> getCreperie() {
        return creperie;
    }

    public void setCreperie(List<AssortmentCategory> creperie) {
        this.creperie = creperie;
    }

    /**
     * Returns a fresh empty list for a null or unknown variant, but returns the stored field as is
     * for a known one. A known variant can therefore still yield null if its setter was never
     * called. Drink and food are never chosen here.
     */
    public List<AssortmentCategory> getCategories(String assortmentVariant) {
        if (assortmentVariant == null) {
            return new ArrayList<>();
        }
        switch (assortmentVariant) {
            case TAKE_AWAY:
                return getTakeAway();
            case CREPERIE_TAKE_AWAY:
            case CREPERIE:
                return getCreperie();
            default:
                return new ArrayList<>();
        }
    }

    private static class VariadicSet<T> extends HashSet<T> {

        private VariadicSet(T... ts) {
            super(Arrays.asList(ts));
        }
    }

}
