package se.rensavia.silentorder.app.platform.lib.model;

/**
 * The last known latitude and longitude of the device.
 */
public class Position {

    public double latitude;
    public double longitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
