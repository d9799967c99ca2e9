package se.vellador.pinchos.enduserclient.model;

/**
 * A venue's position. coordinates holds latitude at index 0 and longitude at index 1.
 */
public class Location {

    private Double[] coordinates;

    public Double[] getCoordinates() {
        return coordinates;
    }
}
