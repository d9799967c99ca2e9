/*
 * Holds the three amounts of a bill and works out what is still to pay: the order sum minus the
 * gift card money, never below zero. The discount is kept and printed, but it does not enter the
 * total.
 */
package se.vellador.pinchos.controller.Bill;

import se.vellador.pinchos.enduserclient.model.Money;

public class BillSummary {
    public Money orderSum;
    public Money orderDiscount;
    public Money giftCardAmount;

    public BillSummary(Money orderSum, Money orderDiscount, Money giftCardAmount) {
        this.orderSum = orderSum;
        this.orderDiscount = orderDiscount;
        this.giftCardAmount = giftCardAmount;
    }

    // Total amount that the user need to pay.
    public Money totalAmount() {
        // The subtraction ignores orderDiscount, so the order sum is treated as already being the
        // amount before gift cards.
        Money subtotal = Money.subtract(orderSum, giftCardAmount);

        // A gift card that covers more than the order gives a negative result. For example, 100
        // minus 150 is -50, which is replaced by zero with the same language and country codes. A
        // null result is returned unchanged.
        if (subtotal != null && subtotal.doubleValue() < 0) {
            subtotal = Money.createFromDecimalValue(0.0, 0,
                    subtotal.getLanguageCode(), subtotal.getCountryCode());
        }

        return subtotal;
    }

    @Override
    public String toString() {
        return "{\n"
            + "orderSum: " + ((orderSum == null) ? "null" : orderSum.formattedValue()) + ",\n"
            + "orderDiscount: " + ((orderDiscount == null) ? "null" : orderDiscount.formattedValue()) + ",\n"
            + "giftCardAmount: " + ((giftCardAmount == null) ? "null" : giftCardAmount.formattedValue()) + ",\n"
            + "totalAmount: " + totalAmount() + "\n"
        + "}";
    }
}
