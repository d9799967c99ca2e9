/*
 * Hosts the pinchogram building flow by inflating its layout. The coordinator looks up a
 * NavHostFragment with the id nav_host_fragment inside this fragment's child fragment manager, so
 * the layout has to provide it. Saving state and creating the view only defer to the base class,
 * and `hideToolbar` returns true.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import se.vellador.pinchos.R;
import se.vellador.pinchos.view.ToolbarHiding;

public class BuildPinchogramFlowFragment extends Fragment implements ToolbarHiding {
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.build_pinchogram_flow_fragment_layout, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }
}
