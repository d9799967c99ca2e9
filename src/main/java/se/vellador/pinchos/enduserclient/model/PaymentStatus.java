package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

/**
 * State of one payment transaction. Part of PaymentTransaction, so Serializable.
 */
public class PaymentStatus implements Serializable {

    public enum PaymentState {
        PENDING,
        RESERVED,
        CAPTURED,
        CANCELED,
        FAILED,
        REJECTED,
        REFUNDED
    }

    private PaymentState status;

    public PaymentState getStatus() {
        return status;
    }
}
