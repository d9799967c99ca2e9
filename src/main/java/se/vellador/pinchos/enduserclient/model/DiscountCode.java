/*
 * Wraps one claim code string, set in the constructor and exposed only through a getter.
 */
package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

public class DiscountCode implements Serializable {
    String claimCode;

    public DiscountCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public String getClaimCode() {
        return claimCode;
    }
}
