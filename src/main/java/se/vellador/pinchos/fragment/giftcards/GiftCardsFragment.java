/*
 * Hosts the gift card screen: a two-tab pager with received and sent lists, plus buy and add
 * buttons. The buttons do not navigate directly; they post Otto bus events. Buying first shows a
 * country picker and posts BuildPinchogramEvent with the chosen market's template id, while adding
 * posts ClaimGiftcardEvent. Each tab selection asks the activity-scoped GiftCardViewModel to
 * refresh, and the child tabs pick up the result through their own LiveData observers. The toolbar
 * setters give a fixed title, a back icon and zero elevation.
 */
package se.vellador.pinchos.fragment.giftcards;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.GiftCardViewModel;
import se.vellador.pinchos.enduserclient.model.Market;
import se.vellador.pinchos.event.ClaimGiftcardEvent;
import se.vellador.pinchos.pinchogram.controller.BuildPinchogramEvent;
import se.vellador.pinchos.util.BuyGiftCardUtils;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;
import se.vellador.pinchos.view.ToolbarElevationSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class GiftCardsFragment extends Fragment implements ToolbarTitleSetter, ViewPager.OnPageChangeListener,
                                                          Button.OnClickListener,
                                                          ToolbarElevationSetter, ToolbarNavigationIconStateSetter {
    public static final String TAG = "GiftCardsFragment";

    /**
     * Set by ObjectGraphHelper.inject in the constructor, before any click can post to it.
     */
    @Inject
    Bus bus;

    @Override
    public String getToolbarTitle() {
        return getContext().getString(R.string.giftcards);
    }

    @Override
    public MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon() {
        return MainActivity.ToolbarNavigationIconState.BACK;
    }

    /**
     * Fixed at two pages. Position 0 is the received list and position 1 the sent list, and
     * getItem and getPageTitle must keep that same order.
     */
    private class GiftCardFragmentPager extends FragmentPagerAdapter {

        public GiftCardFragmentPager(@NonNull FragmentManager fm) {
            super(fm);
        }

        public GiftCardFragmentPager(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the child fragment manager holds no
            // fragment for that position, so a new instance is made here each time it is asked.
            switch(position) {
                case 0: {
                    return new MyGiftCardsFragment();
                }
                case 1: {
                    return new PurchasedGiftCardsFragment();
                }
            }
            return null;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position mapping as getItem: 0 is received, 1 is sent.
            switch(position) {
                case 0: {
                    return getString(R.string.giftcards_received_title);
                }
                case 1: {
                    return getString(R.string.giftcards_sent_title);
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * All three gift card fragments fetch this from the hosting activity's ViewModelProvider, so
     * they share one instance.
     */
    private GiftCardViewModel giftCardViewModel;

    public GiftCardsFragment() {
        // Injecting in the constructor also covers instances the framework recreates through this
        // no-arg constructor.
        ObjectGraphHelper.inject(this);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get view model from hosting Activities context
        giftCardViewModel = new ViewModelProvider(getActivity()).get(GiftCardViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.giftcards_fragment, container, false);

        return fragmentView;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager pager = view.findViewById(R.id.vpPager);
        // The child fragment manager ties the tab fragments to this fragment. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab reaches resumed.
        pager.setAdapter(new GiftCardFragmentPager(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT));
        // Registers this fragment so onPageSelected runs on each tab switch.
        pager.addOnPageChangeListener(this);

        Button buyButton = view.findViewById(R.id.buy_button);
        // Both buttons share one listener, and onClick tells them apart by view id.
        buyButton.setOnClickListener(this);

        Button addButton = view.findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
    }

    void showCountryPicker() {
        // The click lambda below indexes this same list with the picked position, so the picker's
        // entries must follow this list's order.
        List<Market> markets = BuyGiftCardUtils.getMarkets(Platform.getStateMachine().getAppInfo());

        BuyGiftCardUtils.showCountryPicker(markets, getContext(), (dialog, which) -> {
            Market selectedMarket = markets.get(which);
            // A null market, or a market with no template id, ends the flow quietly with nothing
            // posted.
            String selectedTemplateId = selectedMarket == null ? null : selectedMarket.getGiftcardTemplateId();

            if (selectedTemplateId != null) {
                bus.post(new BuildPinchogramEvent(selectedTemplateId));
            }
        });
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Buying does not post right away; the event is sent only after a country is picked.
            case R.id.buy_button: {
                Log.d(TAG, "Buy button pressed");

                showCountryPicker();
                break;
            }
            case R.id.add_button: {
                Log.d(TAG, "Add button pressed");

                bus.post(new ClaimGiftcardEvent());
                break;
            }
            default: {
                // Any other view id is only logged.
                Log.d(TAG, "Unknown id: " + v.getId());
            }
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Each tab change starts a refresh on the shared view model. Both tab lists redraw from its
     * LiveData, not from this call.
     */
    @Override public void onPageSelected(int position) {
        giftCardViewModel.refreshGiftCards();
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public int getElevation() {
        return 0;
    }
}
