/*
 * Splits a total across prepaid accounts in list order and creates one giftcard transaction for
 * each account. The two-argument constructor charges the full combined balance. The three-argument
 * one first checks that the combined balance covers the total. It then walks the accounts,
 * charging each the smaller of its balance and what is still owed.
 */
package se.vellador.pinchos.model.paymentintent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;

public class PrepaidAccountIntent implements PaymentIntent {

    private List<PaymentTransaction> paymentTransactions;

    public PrepaidAccountIntent(String venueId, List<PrepaidAccount> prepaidAccounts) throws Exception {
        this(Money.sum(prepaidAccounts, PrepaidAccount::getCurrentAmount), venueId, prepaidAccounts);
    }

    public PrepaidAccountIntent(Money userTotal, String venueId, List<PrepaidAccount> prepaidAccounts) throws Exception {
        Money prepaidAccountBalance = Money.sum(prepaidAccounts, PrepaidAccount::getCurrentAmount);
        // A null sum is rejected just like a short one; for example, balances of 100 and 80
        // against a total of 200 fail here.
        if (prepaidAccountBalance == null || prepaidAccountBalance.lessThan(userTotal)) {
            throw new CheckoutController.CheckoutException("prepaidAccountBalance is less than userTotal");
        }

        paymentTransactions = new ArrayList<>();

        Money remainingTotal = userTotal;
        for (Iterator<PrepaidAccount> iterator = prepaidAccounts.iterator(); iterator.hasNext(); ) {
            PrepaidAccount prepaidAccount = iterator.next();
            // Charges the whole balance when it does not exceed the remainder, and otherwise the
            // remainder. With a total of 150 and balances of 100, 80 and 30, the charges are 100,
            // then 50, then 0. Every account gets a transaction, even when its amount is zero.
            if (!prepaidAccount.getCurrentAmount().greaterThan(remainingTotal)) {
                remainingTotal = prepaidAccount.getCurrentAmount();
            }
            paymentTransactions.add(createGiftcardTransaction(prepaidAccount, remainingTotal, venueId));
            // The remainder is recomputed as the total minus the sum of all transactions so far,
            // not decremented, so it always covers every transaction added.
            remainingTotal = Money.subtract(userTotal, Money.sum(paymentTransactions, PaymentTransaction::getAmount));
        }

    }

    @Override
    public List<PaymentTransaction> paymentTransactions() {
        // Returns the internal list itself, not a copy.
        return paymentTransactions;
    }

    private PaymentTransaction createGiftcardTransaction(PrepaidAccount prepaidAccount, Money amount, String venueId) {
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setPaymentProvider("giftcard");
        paymentTransaction.setAmount(amount);
        paymentTransaction.setVenueId(venueId);
        paymentTransaction.setPaymentProfileId(prepaidAccount.getId());

        return paymentTransaction;
    }

    @Override
    public String toString() {
        return "PrepaidAccountPaymentIntent{" +
            "paymentTransactions=" + paymentTransactions.toString() +
            '}';
    }
}
