/*
 * Shows a spinner that the user cannot operate. onCreateView inflates the layout and keeps its
 * SwipeRefreshLayout, and onViewCreated turns off pulling, starts the refreshing state and sets
 * the spinner colour. The bus is injected at construction through the adapter.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;

public class LoadPinchogramTemplateFragment extends Fragment {

    @Inject
    Bus bus;
    SwipeRefreshLayout swipeRefreshLayout;

    public LoadPinchogramTemplateFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinchogram_builder_loader, container, false);
        this.swipeRefreshLayout = view.findViewById(R.id.pinchogram_builder_swipe_refresh_layout);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disabling blocks the pull gesture, while setRefreshing(true) still shows the animated
        // spinner right away.
        this.swipeRefreshLayout.setEnabled(false);
        this.swipeRefreshLayout.setRefreshing(true);
        // Resources.getColor turns the color resource into a color int, used as the spinner's only
        // colour.
        this.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.pinchos_red));
    }

}
