/*
 * Immutable event carrying a LoyaltyInfo result, set once and returned unchanged.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;

public class LoyaltyInfoUpdatedEvent {
    private final LoyaltyInfo result;

    public LoyaltyInfoUpdatedEvent(LoyaltyInfo result) {
        this.result = result;
    }

    public LoyaltyInfo getResult() {
        return result;
    }
}
