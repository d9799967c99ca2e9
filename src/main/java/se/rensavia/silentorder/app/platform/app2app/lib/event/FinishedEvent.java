/*
 * Flow event reporting that a flow ended and whether it succeeded. The one-argument constructor
 * leaves the type null, so getType identifies the flow only when the two-argument form was used.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.coordinator.FlowEvent;
import se.vellador.pinchos.coordinator.FlowType;

public class FinishedEvent implements FlowEvent {
    private boolean successful;
    private FlowType type;

    public FinishedEvent(boolean successful) {
        this.successful = successful;
    }

    public FinishedEvent(boolean successful, FlowType type) {
        this.successful = successful;
        this.type = type;
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public FlowType getType() {
        return type;
    }
}
