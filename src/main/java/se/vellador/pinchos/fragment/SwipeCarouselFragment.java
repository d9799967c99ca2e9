/*
 * Shows a swiping carousel of pages over a background image, with page dots. The carousel arrives
 * as a serializable argument and is handed to a fragment-scoped SwipeCarouselViewModel. That view
 * model then supplies the page count, each page, the background URL, dot visibility and the
 * current page. A swipe sets the view model's current page, whose observer moves the dots, and is
 * also reported to an optional PageChangedListener.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.SwipeCarouselViewModel;
import se.vellador.pinchos.enduserclient.model.SwipeCarousel;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.view.PageDotsView;

public class SwipeCarouselFragment extends Fragment {

    public static final String SWIPE_CAROUSEL = "swipeCarousel";
    URLImageView backgroundImage;
    ViewPager2 viewPager;
    PageDotsView pageDots;
    SwipeCarouselViewModel swipeCarouselViewModel;
    SwipeCarouselPagerAdapter adapter;
    /**
     * Held only in a field, not in the arguments, so a recreated fragment has no listener until
     * the setter is called again.
     */
    PageChangedListener pageChangedListener;

    public static SwipeCarouselFragment newInstance(SwipeCarousel swipeCarousel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SWIPE_CAROUSEL, swipeCarousel);
        SwipeCarouselFragment fragment = new SwipeCarouselFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPageChangedListener(PageChangedListener pageChangedListener) {
        this.pageChangedListener = pageChangedListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the view model and its current page outlive a configuration
        // change.
        swipeCarouselViewModel = new ViewModelProvider(this).get(SwipeCarouselViewModel.class);
        SwipeCarousel swipeCarousel = BundleUtils.getSerializableValue(SWIPE_CAROUSEL, SwipeCarousel.class, getArguments());
        // A missing argument leaves whatever carousel the view model already holds.
        if (swipeCarousel != null) {
            swipeCarouselViewModel.setSwipeCarousel(swipeCarousel);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.swipe_carousel_fragment, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        pageDots = view.findViewById(R.id.page_dots);
        backgroundImage = view.findViewById(R.id.background_image);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built from this fragment, so pages live in its child fragment manager.
        adapter = new SwipeCarouselPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The outer listener is told before the view model, and only when one is set.
                if (pageChangedListener != null) {
                    pageChangedListener.onPageChanged(position);
                }
                swipeCarouselViewModel.setCurrentPage(position);
            }
        });
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added afresh each time onViewCreated runs.
        swipeCarouselViewModel.getCurrentPage().observe(getViewLifecycleOwner(), index -> pageDots.setCurrentIndex(index));
        // Dots start from the view model's page count and current page, so a restored page shows
        // at once.
        pageDots.setup(swipeCarouselViewModel.getNumberOfPages(), swipeCarouselViewModel.getCurrentPage().getValue());
        swipeCarouselViewModel.showDots().observe(getViewLifecycleOwner(), visible -> pageDots.setVisibility(visible ? View.VISIBLE : View.GONE));
        backgroundImage.loadImage(swipeCarouselViewModel.getBackgroundImageUrl());
    }

    public interface PageChangedListener {
        void onPageChanged(int newPage);
    }

    private class SwipeCarouselPagerAdapter extends FragmentStateAdapter {

        public SwipeCarouselPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Each page fragment is built on demand from the view model's page at that position,
            // and the adapter may destroy and rebuild it as the user swipes.
            return SwipeCarouselPageFragment.newInstance(swipeCarouselViewModel.getPage(position));
        }

        @Override
        public int getItemCount() {
            return swipeCarouselViewModel.getNumberOfPages();
        }

    }
}
