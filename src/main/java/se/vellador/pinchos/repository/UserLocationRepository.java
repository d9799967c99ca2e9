/*
 * Tracks the device location through Android's LocationManager, with this object acting as the
 * LocationListener. refreshLocation picks the newest last-known fix among the enabled providers
 * and subscribes this listener to each of them. onLocationChanged stores every fix and passes it
 * to the platform state machine, then to a copy of the observer list. stopLocationUpdates removes
 * the subscription for every provider. Updates arrive on the main looper, whatever thread
 * subscribed.
 */
package se.vellador.pinchos.repository;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.LocationUpdatedEvent;

/**
 * Follows the device location while refreshLocation is in force. Each new location goes to the
 * state machine (which posts LocationUpdatedEvent) and to the observers. Without a location
 * permission nothing is requested.
 */
public class UserLocationRepository implements LocationListener {

    public interface Observer {
        void onLocationUpdated(Location location, UserLocationRepository userLocationRepository);
    }

    /**
     * Passed as the minimum time between updates: 30 * 1000 = 30000 ms, which is 30 s.
     * MIN_DISTANCE_M, 50 m, is passed as the minimum movement.
     */
    private static final long MIN_TIME_MS = 30 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    private final Context context;
    private final LocationManager locationManager;
    private final List<Observer> observers = new ArrayList<>();
    /**
     * Stays null until the first fix reaches onLocationChanged.
     */
    private Location lastLocation;

    public UserLocationRepository(Context context) {
        this.context = context;
        // getSystemService can return null, which is why refreshLocation and stopLocationUpdates
        // check for it.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Duplicates are kept, so an observer added twice is called twice. removeObserver removes one
     * occurrence.
     */
    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * The last known location, if any, is delivered at once; updates follow from every enabled
     * provider.
     */
    public void refreshLocation() {
        if (locationManager == null || !hasLocationPermission()) {
            return;
        }
        Location known = null;
        // getProviders(true) lists only the providers that are enabled.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newest fix by getTime wins. For example, a GPS fix at time 1000 and a network
            // fix at 2000 gives the network fix.
            if (location != null && (known == null || location.getTime() > known.getTime())) {
                known = location;
            }
            // Using the main looper makes the callbacks run on the UI thread even if
            // refreshLocation is called elsewhere.
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
        }
        if (known != null) {
            // Delivered synchronously on the caller's thread, after every provider is subscribed.
            onLocationChanged(known);
        }
    }

    public void stopLocationUpdates() {
        if (locationManager != null) {
            // removeUpdates drops this listener's requests on all providers at once.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        Platform.getStateMachine().onLocationUpdated(new LocationUpdatedEvent(location));
        // Iterating over a copy lets an observer add or remove observers inside its callback
        // without a ConcurrentModificationException.
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onLocationUpdated(location, this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private boolean hasLocationPermission() {
        // Either the fine or the coarse permission is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
