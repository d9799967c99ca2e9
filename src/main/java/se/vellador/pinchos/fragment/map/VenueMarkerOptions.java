/*
 * Wraps a venue's uppercased title and position in a ready-made MarkerOptions that the map
 * fragment adds directly.
 */
package se.vellador.pinchos.fragment.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import se.vellador.pinchos.enduserclient.model.Venue;

public class VenueMarkerOptions {
    MarkerOptions markerOptions;
    String title;
    LatLng latLng;

    public VenueMarkerOptions(Venue venue) {
        // Index 0 of the coordinates is taken as latitude and index 1 as longitude.
        this(venue.getTitle(), venue.getLocation().getCoordinates()[0], venue.getLocation().getCoordinates()[1]);
    }

    public VenueMarkerOptions(String title, double lat, double lng) {
        // The title is uppercased, and the marker is built from this stored uppercase copy.
        this.title = title.toUpperCase();
        latLng = new LatLng(lat, lng);
        markerOptions = new MarkerOptions().position(latLng).title(this.title);
    }

    LatLng getLatLng() {
        return latLng;
    }

    MarkerOptions getMarkerOptions() {
        return markerOptions;
    }
}
