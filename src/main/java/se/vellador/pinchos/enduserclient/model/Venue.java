/*
 * Holds a venue's details as a bean with getter and setter pairs, where several getters do more
 * than return a field. Nullable Boolean flags get defaults, and the opening date is hidden while
 * the venue counts as open. Phone, email and address are read through the nested Contact and
 * Address objects behind a null check, so callers need not test those objects first.
 */
package se.vellador.pinchos.enduserclient.model;

import java.util.Date;
import java.util.List;

public class Venue {

    private String title;
    private String languageCode;
    private String countryCode;
    private String subTitle;
    private boolean isTakeAway;
    private Location location;
    private String id;
    private String currency;
    private Assortment products;
    private List<InfoItem> nonProducts;
    private PaymentInfo payment;
    private boolean showRating;
    private VenueUrls urls;
    /**
     * Kept as a primitive, so an unset value is 0 rather than null.
     */
    private int currencyPrecision;
    private String variant;
    /**
     * Boxed so an absent value can be told apart; the getters below decide what null means for
     * each.
     */
    private Boolean billingAllowed;
    private Boolean isOpen;
    private Date openingOn;
    private OpenHours openHours;
    private Address visitationAddress;
    private Boolean takeAwayEnabled;
    private Contact contact;

    private Integer alcoholAgeLimit;

    public Address getVisitationAddress() {
        return visitationAddress;
    }

    public void setVisitationAddress(Address visitationAddress) {
        this.visitationAddress = visitationAddress;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VenueUrls getUrls() {
        return urls;
    }

    public void setUrls(VenueUrls urls) {
        this.urls = urls;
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

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public PaymentInfo getPayment() {
        return payment;
    }

    public void setPayment(PaymentInfo payment) {
        this.payment = payment;
    }

    public Assortment getProducts() {
        return products;
    }

    public void setProducts(Assortment products) {
        this.products = products;
    }

    public int getCurrencyPrecision() {
        return currencyPrecision;
    }

    public void setCurrencyPrecision(int currencyPrecision) {
        this.currencyPrecision = currencyPrecision;
    }

    public List<InfoItem> getNonProducts() {
        return nonProducts;
    }

    public void setNonProducts(List<InfoItem> nonProducts) {
        this.nonProducts = nonProducts;
    }

    public boolean isTakeAway() {
        return isTakeAway;
    }

    public void setTakeAway(boolean takeAway) {
        isTakeAway = takeAway;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean showRating() {
        return showRating;
    }

    /**
     * The argument is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setShowRating(Boolean showRating) {
        this.showRating = showRating;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    public Boolean isBillingAllowed() {
        return billingAllowed == null ? true : billingAllowed;
    }

    public void setBillingAllowed(Boolean billingAllowed) {
        // Null is stored as true here, so the getter's null branch only matters when the field was
        // filled without this setter.
        this.billingAllowed = billingAllowed == null ? true : billingAllowed;
    }

    public boolean isOpen() {
        // An unknown opening state counts as open.
        return isOpen == null ? true : isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Date getOpeningOn() {
        // Example: isOpen false with openingOn set returns that date, while isOpen null or true
        // returns null even when openingOn is set.
        return isOpen() ? null : openingOn;
    }

    public void setOpeningOn(Date openingOn) {
        this.openingOn = openingOn;
    }

    public Contact getContact() {
        return contact;
    }

    public String getPhone() {
        return null == contact ? null : contact.getPhone();
    }

    public String getEmail() {
        return null == contact ? null : contact.getEmail();
    }

    public String getAddress() {
        // Only the first address line is returned; other parts of the Address are left out.
        return null == visitationAddress ? null : visitationAddress.getAddressLine1();
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public OpenHours getOpenHours() {
        return openHours;
    }

    public void setOpenHours(OpenHours openHours) {
        this.openHours = openHours;
    }

    public boolean isTakeAwayEnabled() {
        // Unlike billing and opening, a missing value here means disabled.
        return null == takeAwayEnabled ? false : takeAwayEnabled;
    }

    public Integer getAlcoholAgeLimit() {
        return alcoholAgeLimit;
    }
}
