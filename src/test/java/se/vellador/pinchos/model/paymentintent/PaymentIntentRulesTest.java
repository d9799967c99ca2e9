/*
 * Unit rules for how payment intents split an amount. A gift-card intent charges its cards in list
 * order, each up to its balance, and refuses the total when the cards together fall short. A
 * payment-method intent is refused when no method is given. Amounts are Money values in minor
 * units, so charges() prints hundredths.
 */
package se.vellador.pinchos.model.paymentintent;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;

public class PaymentIntentRulesTest {

    /**
     * Whole kronor to minor units with two decimals: 100 becomes 10000.
     */
    private static Money kronor(long value) {
        return new Money("sv", "SE", value * 100, 2);
    }

    private static PrepaidAccount giftCard(String id, long kronor) {
        PrepaidAccount account = new PrepaidAccount();
        account.setId(id);
        account.setCurrentAmount(kronor(kronor));
        return account;
    }

    /**
     * Reduces each transaction to "profileId provider value" so whole charge lists compare as
     * plain strings.
     */
    private static List<String> charges(PaymentIntent intent) {
        List<String> charges = new ArrayList<>();
        for (PaymentTransaction transaction : intent.paymentTransactions()) {
            charges.add(transaction.getPaymentProfileId() + " " + transaction.getPaymentProvider() + " " + transaction.getAmount().getValue());
        }
        return charges;
    }

    @Test
    public void giftCardsPayInTurnUntilTheTotalIsCovered() throws Exception {
        PrepaidAccountIntent intent = new PrepaidAccountIntent(kronor(100), "sodermalm", Arrays.asList(giftCard("a", 60), giftCard("b", 70)));
        // Card a gives all 60 of its balance and b the remaining 40: 6000 + 4000 = 10000.
        assertEquals(Arrays.asList("a giftcard 6000", "b giftcard 4000"), charges(intent));

        intent = new PrepaidAccountIntent(kronor(50), "sodermalm", Arrays.asList(giftCard("a", 80), giftCard("b", 30)));
        // Card a alone covers 50. Card b still gets a transaction, for 0, instead of being left
        // out.
        assertEquals(Arrays.asList("a giftcard 5000", "b giftcard 0"), charges(intent));
    }

    @Test(expected = CheckoutController.CheckoutException.class)
    public void giftCardsThatDontCoverTheTotalAreRefused() throws Exception {
        // 60 against a total of 100 leaves 40 uncovered, so the constructor throws.
        new PrepaidAccountIntent(kronor(100), "sodermalm", Arrays.asList(giftCard("a", 60)));
    }

    @Test(expected = CheckoutController.CheckoutException.class)
    public void aPaymentWithoutAChosenMethodIsRefused() throws Exception {
        new PaymentMethodIntent(kronor(95), null, "sodermalm");
    }
}
