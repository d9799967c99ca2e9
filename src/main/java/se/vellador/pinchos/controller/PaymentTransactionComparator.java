/*
 * Provides null-tolerant checks of whether payment transactions share an id. A null transaction, a
 * null id on either side, or differing ids all give false, so two transactions that both lack an
 * id never match.
 */
package se.vellador.pinchos.controller;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PaymentTransactionComparator {

    public static boolean sameTransactionId(PaymentTransaction lh, PaymentTransaction rh){

        if ((rh == null) || (lh == null)){
            return false;
        }

        String lhId = lh.getId();
        String rhId = rh.getId();

        if((lhId == null) || (rhId == null)){
            return false;
        }

        return lhId.equals(rhId);

    }

    public static boolean hasSameTransactionId(String lh, PaymentTransaction rh){

        if (rh == null){
            return false;
        }

        String rhId = rh.getId();

        if ((lh == null) || (rhId == null)){
            return false;
        }

        return lh.equals(rhId);

    }
}
