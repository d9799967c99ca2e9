/*
 * Hosts a Google MapView in a fragment and forwards each fragment lifecycle step to it. Creation
 * and the map request happen in onCreateView, start and resume mirror stop and pause, and
 * onDestroyView destroys the view and drops it. The bus is injected in the constructor, and the
 * fragment is registered on it only between onResume and onPause.
 */
package se.vellador.pinchos.fragment.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;

/**
 * A fragment filled by a MapView. Subclasses get the map in onMapReady and are registered on the
 * bus while resumed.
 */
public abstract class AbstractMapFragment extends Fragment implements OnMapReadyCallback {

    @Inject
    protected Bus bus;

    protected MapView mapView;
    /**
     * Not assigned in this class; it is left for a subclass's onMapReady.
     */
    protected GoogleMap map;

    public AbstractMapFragment() {
        // Injecting in the constructor sets bus before any lifecycle callback, so onResume can
        // register without a null check.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        mapView = view.findViewById(R.id.map_view);
        // MapView needs its lifecycle forwarded by hand, starting with onCreate before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        // Unregistered before the map pauses, the reverse of onResume, so every register is paired
        // with one unregister.
        bus.unregister(this);
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        // Nulled so onSaveInstanceState and onLowMemory, which can run when no view exists, skip
        // the map.
        mapView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while the view exists.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
}
