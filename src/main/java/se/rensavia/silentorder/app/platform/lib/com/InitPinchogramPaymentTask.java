/*
 * Payment start for the Pinchogram flow. It reuses the parent's init call, but instead of touching
 * the payment order it stores the returned transaction on the state machine and posts a Result
 * event on the bus.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.InitAppPaymentEvent;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class InitPinchogramPaymentTask extends InitAppPaymentTask {

    @Inject
    Bus bus;

    public InitPinchogramPaymentTask(PaymentTransaction paymentTransaction) {
        super(paymentTransaction);
    }

    @Override
    public void postResult(PaymentTransaction paymentTransaction) {
        Platform.getStateMachine().setPinchogramPaymentTransaction(paymentTransaction);
        bus.post(new Result(paymentTransaction));
    }

    /**
     * A distinct event type lets bus subscribers register for this flow specifically while it
     * still carries the same transaction payload.
     */
    public static class Result extends InitAppPaymentEvent {
        public Result(PaymentTransaction paymentTransaction) {
            super(paymentTransaction);
        }
    }
}
