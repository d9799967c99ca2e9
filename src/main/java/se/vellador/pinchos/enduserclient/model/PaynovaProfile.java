/*
 * Holds the details of a stored card profile: masked number, expiry, card type and subtype, holder
 * name, issuing country, bank, payment type and profile id. It also holds a remaining-tries count
 * and two mode flags. It is a plain bean with no logic. Unlike Order and PaymentTransaction, it
 * does not implement Serializable.
 */
package se.vellador.pinchos.enduserclient.model;

public class PaynovaProfile {
    /**
     * Only the masked form of the card number is held here.
     */
    private String maskedNumber;
    /**
     * Kept as a raw string; nothing here parses or validates it.
     */
    private String expire;
    private String cardType;
    private String cardSubType;
    private String cardHolderName;
    private String countryCode;
    private String countryName;
    private String bank;
    private String cardPaymentType;
    private String profileId;

    /**
     * A primitive, so it reads 0 when never set.
     */
    private int remainingTries;
    /**
     * A primitive that defaults to false, unlike sandbox below.
     */
    private boolean dryRunProfile;
    /**
     * Boxed, so null stands for "not set". Unboxing getSandbox() in a condition throws a
     * NullPointerException when it is null.
     */
    private Boolean sandbox;

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardSubType() {
        return cardSubType;
    }

    public void setCardSubType(String cardSubType) {
        this.cardSubType = cardSubType;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCardPaymentType() {
        return cardPaymentType;
    }

    public void setCardPaymentType(String cardPaymentType) {
        this.cardPaymentType = cardPaymentType;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public int getRemainingTries() {
        return remainingTries;
    }

    public void setRemainingTries(int remainingTries) {
        this.remainingTries = remainingTries;
    }

    public boolean isDryRunProfile() {
        return dryRunProfile;
    }

    public void setDryRunProfile(boolean dryRunProfile) {
        this.dryRunProfile = dryRunProfile;
    }

    public Boolean getSandbox() {
        return sandbox;
    }

    public void setSandbox(Boolean sandbox) {
        this.sandbox = sandbox;
    }
}
