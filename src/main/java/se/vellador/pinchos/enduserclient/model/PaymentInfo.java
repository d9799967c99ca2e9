/*
 * Holds payment settings: tip values, a quick-pay factor, and one PSP configuration per provider,
 * mapped from JSON with Moshi. Two fields carry @Json names, so their JSON keys differ from the
 * field names; every other field uses its field name as the key. There is no logic, only
 * accessors.
 */
package se.vellador.pinchos.enduserclient.model;

import com.squareup.moshi.Json;

public class PaymentInfo {
    private int tipLimit;
    private double tipLimitFactor;
    private double quickPayFactor;
    private PSP paynova;
    private PSP paynova3ds;
    private PSP paynovainvoice;
    private PSP paynovaNo3ds;
    private PSP bypass3ds;
    private PSP giftcard;
    private PSP bambora;
    /**
     * Read from the JSON key "swishInApp", the same string that PaymentProvider.SWISH returns from
     * toString.
     */
    @Json(name = "swishInApp")
    private PSP swish;
    /**
     * Read from the key "vippsBambora". The field is named vipps, but its accessors are
     * getVippsBambora and setVippsBambora.
     */
    @Json(name = "vippsBambora")
    private PSP vipps;

    private PSP mobilePayBambora;

    public int getTipLimit() {
        return tipLimit;
    }

    public void setTipLimit(int tipLimit) {
        this.tipLimit = tipLimit;
    }

    public double getTipLimitFactor() {
        return tipLimitFactor;
    }

    public void setTipLimitFactor(double tipLimitFactor) {
        this.tipLimitFactor = tipLimitFactor;
    }

    public double getQuickPayFactor() {
        return quickPayFactor;
    }

    public void setQuickPayFactor(double quickPayFactor) {
        this.quickPayFactor = quickPayFactor;
    }

    public PSP getPaynova() {
        return paynova;
    }

    public void setPaynova(PSP paynova) {
        this.paynova = paynova;
    }

    public PSP getPaynova3ds() {
        return paynova3ds;
    }

    public void setPaynova3ds(PSP paynova3ds) {
        this.paynova3ds = paynova3ds;
    }

    public PSP getPaynovainvoice() {
        return paynovainvoice;
    }

    public void setPaynovainvoice(PSP paynovainvoice) {
        this.paynovainvoice = paynovainvoice;
    }

    public PSP getVippsBambora() {
        return vipps;
    }

    public void setVippsBambora(PSP vippsBambora) {
        this.vipps = vippsBambora;
    }

    public PSP getSwish() {
        return swish;
    }

    public void setSwish(PSP swish) {
        this.swish = swish;
    }

    public PSP getPaynovaNo3ds() {
        return paynovaNo3ds;
    }

    public void setPaynovaNo3ds(PSP paynovaNo3ds) {
        this.paynovaNo3ds = paynovaNo3ds;
    }

    public PSP getGiftcard() {
        return giftcard;
    }

    public void setGiftcard(PSP giftcard) {
        this.giftcard = giftcard;
    }

    public PSP getBambora() {
        return bambora;
    }

    public void setBambora(PSP bambora) {
        this.bambora = bambora;
    }

    public PSP getMobilePayBambora() {
        return mobilePayBambora;
    }
    
}
