/*
 * Records an offer's voucher status: which offer it belongs to, how many vouchers are left out of
 * the total, and whether it is active.
 */
package se.vellador.pinchos.enduserclient.model;

public class Voucher {

    private String offerId;
    /**
     * Counts are stored as double, so callers that compare or show them as whole numbers must
     * convert.
     */
    private double vouchersLeft;
    private double vouchersTotal;
    private boolean active;

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public double getVouchersLeft() {
        return vouchersLeft;
    }

    public void setVouchersLeft(double vouchersLeft) {
        this.vouchersLeft = vouchersLeft;
    }

    public double getVouchersTotal() {
        return vouchersTotal;
    }

    public void setVouchersTotal(double vouchersTotal) {
        this.vouchersTotal = vouchersTotal;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
