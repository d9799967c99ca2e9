/*
 * Flow event signalling an abort; the no-arg constructor leaves the type null, so getType returns
 * null unless a FlowType was passed.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.coordinator.FlowEvent;
import se.vellador.pinchos.coordinator.FlowType;

public class AbortedEvent implements FlowEvent {
    private FlowType type;

    public AbortedEvent() { }

    public AbortedEvent(FlowType type) {
        this.type = type;
    }

    @Override public FlowType getType() {
        return type;
    }
}
