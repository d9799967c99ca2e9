/*
 * Declares one callback per payment status. AbstractPaymentController.onPaymentStatus calls
 * exactly one of them for each status it handles, passing the transaction the status belongs to.
 */
package se.vellador.pinchos.controller.Payment;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

/**
 * Listen to payment status updates.
 */
public interface PaymentStatusListener {

    void onStatusPending(PaymentTransaction transaction);
    void onStatusCancelled(PaymentTransaction transaction);
    void onStatusRejected(PaymentTransaction transaction);
    void onStatusFailed(PaymentTransaction transaction);
    void onStatusCaptured(PaymentTransaction transaction);
    void onStatusReserved(PaymentTransaction transaction);
    void onStatusRefunded(PaymentTransaction transaction);
}
