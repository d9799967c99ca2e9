/*
 * Serializable invoice: order lines, discount, total and pre-discount sums as Money, and a count
 * of loyalty levels used.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Invoice implements Serializable {

    /**
     * Starts as an empty list, so a new invoice can be iterated at once. setOrderLines accepts
     * null and replaces it, so after a set, callers should not assume the list is non-null.
     */
    private List<OrderLine> orderLines = new ArrayList<>();
    private Money discountSum;
    /**
     * Defaults to 0, while the Money sums stay null until set; the three sums are stored
     * independently of one another.
     */
    private long loyaltyLevelsUsed;
    private Money sum;
    private Money nonDiscountedSum;

    public Invoice() {
    }

    public List<OrderLine> getOrderLines() {
        return orderLines;
    }

    public void setOrderLines(List<OrderLine> orderLines) {
        this.orderLines = orderLines;
    }

    public Money getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(Money discountSum) {
        this.discountSum = discountSum;
    }

    public long getLoyaltyLevelsUsed() {
        return loyaltyLevelsUsed;
    }

    public void setLoyaltyLevelsUsed(long loyaltyLevelsUsed) {
        this.loyaltyLevelsUsed = loyaltyLevelsUsed;
    }

    public Money getSum() {
        return sum;
    }

    public void setSum(Money sum) {
        this.sum = sum;
    }

    public Money getNonDiscountedSum() {
        return nonDiscountedSum;
    }

    public void setNonDiscountedSum(Money nonDiscountedSum) {
        this.nonDiscountedSum = nonDiscountedSum;
    }
}
