/*
 * Shows one carousel page. newInstance packs a SwipeCarousel.Page into the fragment arguments,
 * onCreate unpacks it into a fragment-scoped PageViewModel, and onViewCreated binds the title,
 * subtitle and background image from that view model. The view fields are filled in onCreateView
 * and read in onViewCreated, so binding relies on that lifecycle order.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.SwipeCarouselViewModel;
import se.vellador.pinchos.enduserclient.model.SwipeCarousel;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.BundleUtils;

/**
 * A single page of the swipe carousel.
 */
public class SwipeCarouselPageFragment extends Fragment {
    /**
     * Argument key shared by newInstance, which stores the page under it, and onCreate, which
     * reads it back.
     */
    public static final String PAGE = "page";

    SwipeCarouselViewModel.PageViewModel viewModel;

    TextView titleView;
    TextView subtitleView;
    URLImageView backgroundImageView;

    /**
     * The page goes into the arguments so the fragment gets the same page again when the system
     * recreates it.
     */
    public static SwipeCarouselPageFragment newInstance(final SwipeCarousel.Page page) {
        Bundle args = new Bundle();
        args.putSerializable(PAGE, page);
        final SwipeCarouselPageFragment fragment = new SwipeCarouselPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) scopes the view model to this fragment, so each page keeps its
        // own PageViewModel.
        viewModel = new ViewModelProvider(this).get(SwipeCarouselViewModel.PageViewModel.class);
        SwipeCarousel.Page page = BundleUtils.getSerializableValue(PAGE, SwipeCarousel.Page.class, getArguments());
        // If no page is found under PAGE, setPage is skipped and the view model keeps whatever
        // state it already had.
        if (page != null) {
            viewModel.setPage(page);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.swipe_carousel_page_fragment, container, false);

        titleView = root.findViewById(R.id.title_view);
        subtitleView = root.findViewById(R.id.subtitle_view);
        backgroundImageView = root.findViewById(R.id.background_image);

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(viewModel.getPageTitle());
        // A null title or subtitle hides its view with GONE, so the other views take up the freed
        // space instead of leaving an empty gap.
        titleView.setVisibility(viewModel.getPageTitle() == null ? View.GONE : View.VISIBLE);
        subtitleView.setText(viewModel.getPageSubtitle());
        subtitleView.setVisibility(viewModel.getPageSubtitle() != null ? View.VISIBLE : View.GONE);
        backgroundImageView.loadImageAndUpdateAspectRatio(viewModel.getBackgroundImageUri(), null);
    }
}
