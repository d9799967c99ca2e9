/*
 * Payment intent for one stored payment method. The constructor turns the method, amount and venue
 * into a single transaction that carries the method's provider name, profile id and callback url.
 * setBrowserInfo later adds browser details to that same transaction, so they show up in what
 * paymentTransactions and getPaymentTransaction return. A missing method is rejected with a
 * checkout exception before anything is built.
 */
package se.vellador.pinchos.model.paymentintent;

import java.util.Arrays;
import java.util.List;

import se.vellador.pinchos.controller.CheckoutController;
import se.vellador.pinchos.enduserclient.model.AppPayment;
import se.vellador.pinchos.enduserclient.model.BrowserInfo;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PaymentMethod.PaymentMethod;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PaymentMethodIntent implements PaymentIntent {
    private PaymentTransaction paymentTransaction;

    public PaymentMethodIntent(Money amount, PaymentMethod paymentMethod, String venueId) throws Exception {
        if (paymentMethod == null) {
            throw new CheckoutController.CheckoutException("Selected PaymentOption is missing");
        }
        this.paymentTransaction = createPaymentTransaction(amount, paymentMethod, venueId);
    }

    @Override
    public List<PaymentTransaction> paymentTransactions() {
        // A fixed-size list around the same transaction object, so browser info set afterwards is
        // visible through it.
        return Arrays.asList(paymentTransaction);
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }

    private PaymentTransaction createPaymentTransaction(Money amount, PaymentMethod paymentMethod, String venueId) {
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        // The provider is stored as the string form of the method's provider value.
        paymentTransaction.setPaymentProvider(paymentMethod.getPaymentProvider().toString());
        paymentTransaction.setPaymentProfileId(paymentMethod.getProfileId());
        paymentTransaction.setAmount(amount);
        paymentTransaction.setVenueId(venueId);
        // The callback url is carried in an AppPayment object attached to the transaction, not in
        // a field of the transaction itself.
        AppPayment appPayment = new AppPayment();
        appPayment.setCallbackUrl(paymentMethod.getCallbackUrl());
        paymentTransaction.setAppPayment(appPayment);

        return paymentTransaction;
    }

    public void setBrowserInfo(BrowserInfo browserInfo) {
        paymentTransaction.setBrowserInformation(browserInfo);
    }

    @Override
    public String toString() {
        return "PaymentOptionPaymentIntent{" +
            "paymentTransaction=" + paymentTransaction.toString() +
            '}';
    }
}
