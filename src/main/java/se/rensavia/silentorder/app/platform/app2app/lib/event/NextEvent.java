/*
 * Flow event asking to advance; its type field is public and mutable, and stays null when the
 * no-arg constructor is used.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.coordinator.FlowEvent;
import se.vellador.pinchos.coordinator.FlowType;

public class NextEvent implements FlowEvent {
    public FlowType type;

    public NextEvent() {
    }

    public NextEvent(FlowType type) {
        this.type = type;
    }

    @Override
    public FlowType getType() {
        return type;
    }
}
