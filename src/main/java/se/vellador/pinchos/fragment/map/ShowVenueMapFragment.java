/*
 * Shows all venues on a Google map and highlights the one whose id matches venueId by opening its
 * info window and zooming to it. The id comes from the arguments or, after recreation, from saved
 * state. When the map is ready the camera jumps to a default point, and a venue fetch starts; its
 * results come back as a VenuesUpdatedEvent. Each event redraws every marker from scratch.
 */
package se.vellador.pinchos.fragment.map;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.com.FetchVenuesTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.VenuesUpdatedEvent;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.util.CloseableFragment;

public class ShowVenueMapFragment extends AbstractMapFragment implements CloseableFragment {
    public static final String VENUE_ID = "venueId";
    public static final double NO_VALUE = -1337.1337;

    /**
     * Compared to each venue's id to pick the highlighted marker; it can be changed later through
     * setVenueId.
     */
    String venueId;

    LatLng defaultLatLng = new LatLng(60.5396849, 15.8715255);

    /**
     * Cleared when the first VenuesUpdatedEvent arrives.
     */
    boolean waitingOnVenues = true;

    /**
     * Changing the venue triggers a new fetch, because the highlight is only applied when venue
     * results arrive.
     */
    public void setVenueId(String venueId) {
        this.venueId = venueId;
        fetchVenues();
    }

    public static ShowVenueMapFragment newInstance(String venueId) {
        ShowVenueMapFragment fragment = new ShowVenueMapFragment();

        Bundle args = new Bundle();
        args.putString(VENUE_ID, venueId);
        fragment.setArguments(args);

        return fragment;
    }

    public static ShowVenueMapFragment newInstance(Venue venue) {
        return newInstance(venue.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before arguments, so an id changed by setVenueId survives
        // recreation.
        venueId = BundleUtils.getString(VENUE_ID, savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(VENUE_ID, venueId);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // Zoom 4 gives a wide view until the venues arrive and a center venue, if any, is zoomed
        // to.
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 4.0f));
        fetchVenues();
    }

    private void fetchVenues() {
        // Fire and forget; the result is delivered only through onVenuesFetched.
        Runner.run(new FetchVenuesTask(false));
    }

    @Subscribe
    public void onVenuesFetched(VenuesUpdatedEvent venuesUpdatedEvent) {
        waitingOnVenues = false;
        List<Venue> venues = venuesUpdatedEvent.getVenues();
        setMarkerOptions(venues);
    }

    /**
     * The matching venue becomes the center and every other venue goes into the list. If several
     * match, the last one wins; if none match, there is no center and the camera stays where it
     * is.
     */
    private void setMarkerOptions(List<Venue> venues) {
        List<VenueMarkerOptions> venueMarkerOptionsList = new ArrayList<>();
        VenueMarkerOptions centerVenueMarkerOptions = null;
        for (Venue venue : venues) {
            VenueMarkerOptions venueMarkerOptions = new VenueMarkerOptions(venue);

            if (venue.getId().equals(venueId)) {
                centerVenueMarkerOptions = venueMarkerOptions;
            } else {
                venueMarkerOptionsList.add(venueMarkerOptions);
            }

        }
        setMarkerOptions(venueMarkerOptionsList, centerVenueMarkerOptions);
    }

    private void setMarkerOptions(List<VenueMarkerOptions> venueMarkerOptionsList, VenueMarkerOptions centerVenueMarkerOptions) {
        // Clearing first keeps repeated events from stacking duplicate markers.
        map.clear();

        // The my-location layer is turned on only when the coarse location permission is granted,
        // since enabling it without permission throws a SecurityException.
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }

        updateCenterMarker(centerVenueMarkerOptions);

        for (VenueMarkerOptions venueMarkerOptions : venueMarkerOptionsList) {
            MarkerOptions markerOptions = venueMarkerOptions.markerOptions;
            map.addMarker(markerOptions);
        }

        LatLng latLng = null;
        if (centerVenueMarkerOptions != null) {
            latLng = centerVenueMarkerOptions.getLatLng();
        }

        if (latLng != null) {
            // Zoom 14 brings the view close in on the highlighted venue.
            animateCamera(latLng, 14);
        }
    }

    private void updateCenterMarker(@Nullable VenueMarkerOptions venueMarkerOptions) {
        if (venueMarkerOptions != null) {
            Marker marker = map.addMarker(venueMarkerOptions.getMarkerOptions());
            marker.showInfoWindow();
        }
    }

    private void animateCamera(LatLng latLng, int zoomLevel) {
        // The Handler is bound to the calling thread's looper, and the animation starts 300 ms
        // later using the captured position and zoom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
                map.animateCamera(cameraUpdate);
            }
        }, 300L);
    }
}
