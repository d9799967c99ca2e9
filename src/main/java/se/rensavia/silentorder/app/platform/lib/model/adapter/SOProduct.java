/*
 * Holds one venue product as plain fields. The venue constructor copies each value from an
 * AssortmentProduct once and builds the price as Money from the raw price and the venue's currency
 * precision, language code and country code. The getters return the stored values, with two
 * exceptions: name and description turn null into an empty string, and getId prefers productId
 * over the separate id field. Only the reservation weight can be changed after construction.
 */
package se.rensavia.silentorder.app.platform.lib.model.adapter;

import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.vellador.pinchos.enduserclient.model.Action;
import se.vellador.pinchos.enduserclient.model.Allergen;
import se.vellador.pinchos.enduserclient.model.AssortmentProduct;
import se.vellador.pinchos.enduserclient.model.Diet;
import se.vellador.pinchos.enduserclient.model.ImageURI;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Venue;

public class SOProduct implements Product
{

    private String id;
    private String productId;

    private String name;
    private String description;
    private Money price;


    private ImageURI images;


    private List<Allergen> allergens;
    private List<Diet> diets;
    private boolean missingAllergens;


    private String badge;
    private String infoUrl;
    private String disabledReason;

    private String mainCategory;

    private String unlockedBy;


    private double reservationWeight;

    private boolean alcoholic;

    private Action action;

    /**
     * Leaves every field at its default: references null, weight 0.0 and flags false.
     */
    public SOProduct()
    {
    }

    public SOProduct(Venue venue, AssortmentProduct p)
    {
        this.productId = p.getId();
        this.name = p.getTitle();
        this.description = p.getSubTitle();
        // The raw price is interpreted using the venue's currency precision together with its
        // language and country codes.
        this.price = Money.createFromPrecisionCompensatedValue(p.getPrice(), venue.getCurrencyPrecision(), venue.getLanguageCode(), venue.getCountryCode());

        // The four image getters read main, tall, gif and tall-gif URLs from this holder, so they
        // need it to be non-null.
        this.images = p.getImages();

        // The lists are assigned rather than copied here, so the getters return the same lists
        // that p returned.
        this.allergens = p.getAllergens();
        this.diets = p.getDiets();
        this.missingAllergens = p.isMissingAllergens();

        this.badge = p.getBadge();
        this.infoUrl = p.getInfoUrl();
        this.disabledReason = p.getDisabledReason();

        this.mainCategory = p.getMainCategory();

        this.unlockedBy = p.getUnlockedBy();

        this.reservationWeight = p.getReservationWeight();

        this.action = p.getAction();

        this.alcoholic = p.isAlcoholic();
    }


    @Override
    public String getId()
    {
        // Example: productId "42" gives "42". When productId is null, the id field's value is
        // returned instead.
        return productId == null ? id : productId;
    }


    @Override
    public String getName()
    {
        // Null is replaced by an empty string, so callers never see a null name.
        return name != null ? name : "";
    }


    @Override
    public String getDescription()
    {
        return description != null ? description : "";
    }


    @Override
    public Money getPrice()
    {
        return this.price;
    }


    @Override
    public String getMainImageUrl()
    {
        return images.getMain();
    }


    @Override
    public String getTallImageUrl()
    {
        return images.getTall();
    }


    @Override
    public String getGifImageUrl()
    {
        return images.getGif();
    }


    @Override
    public String getTallGifImageUrl()
    {
        return images.getTallGif();
    }


    @Override
    public List<Allergen> getAllergens()
    {
        return allergens;
    }


    @Override
    public List<Diet> getDiets()
    {
        return diets;
    }


    @Override
    public boolean isMissingAllergens()
    {
        return missingAllergens;
    }


    @Override
    public String getBadge()
    {
        return badge;
    }


    @Override
    public String getInfoUrl()
    {
        return infoUrl;
    }


    @Override
    public String getDisabledReason()
    {
        return disabledReason;
    }


    @Override
    public String getMainCategory()
    {
        return mainCategory;
    }

    /**
     * Delegates to getUnlockedBy, so both methods always return the same value.
     */
    @Override
    public String unlockedBy()
    {
        return getUnlockedBy();
    }


    public String getUnlockedBy()
    {
        return unlockedBy;
    }


    @Override
    public double getReservationWeight()
    {
        return this.reservationWeight;
    }


    /**
     * The only setter, so the weight is the one value that can differ from what the constructor
     * copied.
     */
    public void setReservationWeight(double reservationWeight)
    {
        this.reservationWeight = reservationWeight;
    }


    @Override
    public Action getAction()
    {
        return action;
    }


    @Override
    public boolean isAlcoholic()
    {
        return alcoholic;
    }


}
