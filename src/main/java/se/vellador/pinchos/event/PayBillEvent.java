/*
 * Builds a PaymentTransaction eagerly in its constructor from the bill amount, payment profile,
 * provider and email, and carries it alongside an optional ErrorHandler. The getter returns the
 * transaction itself, so changes made through it alter this event's transaction.
 */
package se.vellador.pinchos.event;

import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PayBillEvent {
    private final PaymentTransaction paymentTransaction = new PaymentTransaction();
    /**
     * Null unless setErrorHandler is called after construction.
     */
    private ErrorHandler errorHandler;

    public PayBillEvent(Money billAmount, Money tipAmount, String paymentProfile, String paymentProvider, String email) {
        paymentTransaction.setAmount(billAmount);

        paymentTransaction.setPaymentProfileId(paymentProfile);
        paymentTransaction.setPaymentProvider(paymentProvider);
        paymentTransaction.setEmail(email);
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }
}
