/*
 * Carries a Date by reference; since Date is mutable, later changes by the sender stay visible to
 * receivers.
 */
package se.vellador.pinchos.event;

import java.util.Date;

public class LastCheckedUpdatedEvent {
    Date lastChecked;

    public Date getLastChecked() {
        return lastChecked;
    }

    public LastCheckedUpdatedEvent(Date lastChecked) {
        this.lastChecked = lastChecked;
    }
}
