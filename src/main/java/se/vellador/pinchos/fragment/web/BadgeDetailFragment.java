/*
 * Shows the image, title and description of the badge that is currently selected in a view model
 * shared with the hosting activity. The selection is made elsewhere; this fragment only observes
 * it and redraws on every change.
 */
package se.vellador.pinchos.fragment.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.drawee.view.SimpleDraweeView;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.viewmodel.badge.BadgesViewModel;

public class BadgeDetailFragment extends Fragment {
    BadgesViewModel badgesViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so every fragment of that activity gets the same instance and
        // sees the same selection. ProfileViewModel is stored as a BadgesViewModel, so it must be
        // one.
        badgesViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.badge_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SimpleDraweeView imageView = view.findViewById(R.id.image_view);
        TextView titleView = view.findViewById(R.id.title_view);
        TextView descriptionView = view.findViewById(R.id.description_view);

        // Observing with the view lifecycle owner stops updates once the view is destroyed and
        // avoids stacking observers when the view is recreated. Each emitted badge refills all
        // three views.
        badgesViewModel.selectedBadge().observe(getViewLifecycleOwner(), badge -> {
            imageView.setImageURI(badge.getImageUrl());
            titleView.setText(badge.getTitle());
            descriptionView.setText(badge.getDescription());
        });
    }
}
