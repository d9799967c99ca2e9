/*
 * Connects the sheet's tab pager to the Otto bus in both directions. Every page selection is
 * posted as a BottomSheetTabChangedEvent, while RequestBottomSheetTabChangeEvent from elsewhere
 * moves the pager. The fragment subscribes only between onResume and onPause, so a request posted
 * while it is paused does not reach it.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.BottomSheetTabAdapter;

/**
 * Content of the menu's bottom sheet: BottomSheetTabAdapter's order and pay tabs in a pager. The
 * tab fragments are children of this fragment.
 */
public class BottomSheetTabFragment extends Fragment {

    @Inject
    Bus bus;

    private ViewPager2 viewPager;

    /**
     * Injecting in the constructor fills bus before any lifecycle callback, and both the page
     * callback and onResume use it.
     */
    public BottomSheetTabFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(new BottomSheetTabAdapter(this));

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // Tab titles follow the adapter's order: order first, then pay.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) ->
                tab.setText(position == 0 ? R.string.order : R.string.pay)).attach();

        // This fires for every selection, whether from a swipe, a tab tap through the mediator or
        // a request event, so listeners always learn the current tab.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                bus.post(new BottomSheetTabChangedEvent(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // It stays registered only while resumed, so requests cannot reach a paused or destroyed
        // view.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onRequestBottomSheetTabChange(RequestBottomSheetTabChangeEvent event) {
        // viewPager is set in onViewCreated, before onResume registers this subscriber. ViewPager2
        // clamps the position to the adapter's range, so position 5 with two tabs selects the pay
        // tab.
        viewPager.setCurrentItem(event.position, event.smoothScroll);
    }

    /**
     * Asks the sheet to show the tab at position; smoothScroll animates the change.
     */
    public static class RequestBottomSheetTabChangeEvent {
        /**
         * Package-private fields, read only by this fragment's subscriber.
         */
        int position;
        boolean smoothScroll;

        public RequestBottomSheetTabChangeEvent(int position, boolean smoothScroll) {
            this.position = position;
            this.smoothScroll = smoothScroll;
        }
    }

    /**
     * Posted when a tab becomes the current one; position follows BottomSheetTabAdapter.
     */
    public static class BottomSheetTabChangedEvent {
        /**
         * Public, so subscribers elsewhere can read which tab is now shown.
         */
        public int position;

        public BottomSheetTabChangedEvent(int position) {
            this.position = position;
        }
    }
}
