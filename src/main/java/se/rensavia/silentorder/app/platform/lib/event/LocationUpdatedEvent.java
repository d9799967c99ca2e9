package se.rensavia.silentorder.app.platform.lib.event;

import android.location.Location;

/**
 * Carries the device's latest location, stored as passed.
 */
public class LocationUpdatedEvent {
    private final Location location;

    public LocationUpdatedEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
