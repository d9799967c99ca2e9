package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.CheckIn;

/**
 * Wraps one check-in, stored as passed.
 */
public class CheckInUpdatedEvent {
    private final CheckIn checkIn;

    public CheckInUpdatedEvent(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public CheckIn getCheckIn() {
        return checkIn;
    }
}
