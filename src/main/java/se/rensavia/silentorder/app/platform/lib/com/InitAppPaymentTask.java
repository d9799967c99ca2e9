/*
 * Starts an app payment by sending the transaction to the payment interface's init call. It
 * attaches the returned transaction to the state machine's current payment order and then reports
 * it through onInitAppPayment.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.InitAppPaymentEvent;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class InitAppPaymentTask extends AbstractPaymentsTask {

    public InitAppPaymentTask(PaymentTransaction paymentTransaction) {
        super(paymentTransaction);
    }

    @Override
    public Call<PaymentTransaction> getCall() {
        return createPaymentInterface().init(paymentTransaction);
    }

    @Override
    public void postResult(PaymentTransaction paymentTransaction) {
        // Store the new payment transaction on the current payment order.
        if (paymentTransaction != null) {
            Order order = Platform.getStateMachine().getPaymentOrder();
            if (order != null) {
                order.addPaymentTransaction(paymentTransaction);
            }
        }
        // Fires even when the transaction is null or no payment order exists, so the state machine
        // always hears the outcome.
        Platform.getStateMachine().onInitAppPayment(new InitAppPaymentEvent(paymentTransaction));
    }
}
