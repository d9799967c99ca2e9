/*
 * Carries one menu product as a mutable bean: identity and texts, an integer price, an image set,
 * allergen and diet lists, several flags and an Action. Fields start as null, false or zero until
 * they are set.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.List;

public class AssortmentProduct {

    private String id;
    private String title;
    private String subTitle;
    /**
     * Whole-number price; the class does no unit conversion or rounding.
     */
    private int price;
    private ImageURI images;
    private boolean loyalty;
    /**
     * Both the allergen and diet lists are null until set, so callers should not assume an empty
     * list.
     */
    private List<Allergen> allergens;
    private List<Diet> diets;
    /**
     * Separate flag kept as given; the class does not derive it from the allergens list.
     */
    private boolean missingAllergens;
    /**
     * Badge text as a plain string, not an instance of the Badge class in this package.
     */
    private String badge;
    /**
     * Info link stored as text rather than as a Link.
     */
    private String infoUrl;
    /**
     * Kept as a plain string; nothing in this class treats a non-null value as disabling the
     * product.
     */
    private String disabledReason;
    private String mainCategory;
    private String unlockedBy;
    /**
     * Fractional weight stored as a double, defaulting to 0.0.
     */
    private double reservationWeight;
    /**
     * Action attached to the product, or null when none was set.
     */
    private Action action;
    private boolean alcoholic;

    /**
     * Leaves every field at its default, to be filled through the setters.
     */
    public AssortmentProduct() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public ImageURI getImages() {
        return images;
    }

    public void setImages(ImageURI images) {
        this.images = images;
    }

    public boolean getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(boolean loyalty) {
        this.loyalty = loyalty;
    }

    public List<Allergen> getAllergens() {
        return allergens;
    }

    public void setAllergens(List<Allergen> allergens) {
        this.allergens = allergens;
    }

    public List<Diet> getDiets() {
        return diets;
    }

    public void setDiets(List<Diet> diets) {
        this.diets = diets;
    }

    public boolean isMissingAllergens() {
        return missingAllergens;
    }

    public void setMissingAllergens(boolean missingAllergens) {
        this.missingAllergens = missingAllergens;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getDisabledReason() {
        return disabledReason;
    }

    public void setDisabledReason(String disabledReason) {
        this.disabledReason = disabledReason;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getUnlockedBy() {
        return unlockedBy;
    }

    public void setUnlockedBy(String unlockedBy) {
        this.unlockedBy = unlockedBy;
    }

    public double getReservationWeight() {
        return reservationWeight;
    }

    public void setReservationWeight(double reservationWeight) {
        this.reservationWeight = reservationWeight;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public boolean isAlcoholic() { return alcoholic; }
}
