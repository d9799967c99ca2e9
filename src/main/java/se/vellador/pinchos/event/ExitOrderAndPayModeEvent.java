/*
 * Carries a StateMachine.VenueVariantOutcome from the sender; the field has package access and is
 * set only in the constructor.
 */
package se.vellador.pinchos.event;

import se.rensavia.silentorder.app.platform.lib.model.StateMachine;

public class ExitOrderAndPayModeEvent {
    StateMachine.VenueVariantOutcome outcome;

    public ExitOrderAndPayModeEvent(StateMachine.VenueVariantOutcome outcome) {
        this.outcome = outcome;
    }

    public StateMachine.VenueVariantOutcome getOutcome() {
        return outcome;
    }
}
