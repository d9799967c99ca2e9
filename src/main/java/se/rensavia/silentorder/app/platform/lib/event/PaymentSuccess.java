/*
 * Event carrying a list of payment transactions. The list reference and the package-visible field
 * are kept as given.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PaymentSuccess {
    List<PaymentTransaction> paymentTransactions;

    public PaymentSuccess(List<PaymentTransaction> paymentTransactions) {
        this.paymentTransactions = paymentTransactions;
    }

    public List<PaymentTransaction> getPaymentTransactions() {
        return paymentTransactions;
    }
}
