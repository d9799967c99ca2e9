/*
 * Received-cards tab of GiftCardsFragment. The adapter reads the current value of the view model's
 * giftCardsLiveData on demand. Each row shows the card's current prepaid amount and its expiration
 * string, and a tap posts ShowGiftCardDetailEvent. The view model's updating flag and card list
 * are observed with the view lifecycle owner. The flag drives the swipe spinner and the
 * empty-state icon and label; each list change redraws the adapter. Setup finishes with an
 * immediate refresh.
 */
package se.vellador.pinchos.fragment.giftcards;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.GiftCardsAdapter;
import se.vellador.pinchos.controller.GiftCardViewModel;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.event.ShowGiftCardDetailEvent;
import se.vellador.pinchos.util.GetUtils;

public class MyGiftCardsFragment extends Fragment {

    @Inject
    Bus bus;

    GiftCardViewModel giftCardViewModel;

    public MyGiftCardsFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the same instance the parent and the sent tab use, so a refresh started in any
        // of them reaches all observers.
        giftCardViewModel = new ViewModelProvider(getActivity()).get(GiftCardViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.gift_card_list_layout, container, false);

        return fragmentView;
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        TextView emptyStateLabel = view.findViewById(R.id.empty_state_label);
        ImageView emptyStateImage = view.findViewById(R.id.empty_state_icon);
        ViewGroup emptyStateContainer = view.findViewById(R.id.empty_state_container);


        //Create adapter and observer
        final GiftCardsAdapter giftCardsAdapter = new GiftCardsAdapter(
                giftCardViewModel.giftCardsLiveData()::getValue,
                pinchogram -> GetUtils.get(pinchogram, Pinchogram::getPrepaidAccount, PrepaidAccount::getCurrentAmount),
                giftCardViewModel::getExpirationDateString,
                (pinchogram, selectedView) -> {
                    // Gets the tapped card and its row view, and forwards both in the event: the
                    // card's id plus the view.
                    Log.d("GIFTCARD", "Did select giftcard: " + pinchogram.toString());

                    bus.post(new ShowGiftCardDetailEvent(pinchogram.getId(), selectedView));
                });

        // Only onChanged is overridden, so visibility is recomputed after notifyDataSetChanged but
        // not after item-range notifications. Example: with 0 cards the list is GONE and the empty
        // container VISIBLE; with 3 cards it is the reverse.
        final RecyclerView.AdapterDataObserver emptyViewObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                int giftCardsCount = giftCardsAdapter.getItemCount();

                recyclerView.setVisibility(giftCardsCount > 0 ? View.VISIBLE : View.GONE);
                emptyStateContainer.setVisibility(giftCardsCount > 0 ? View.GONE : View.VISIBLE);
            }
        };

        //Plug adapter observer and adapter to our list
        giftCardsAdapter.registerAdapterDataObserver(emptyViewObserver);
        // The observer is registered before the adapter is attached, so the first data change
        // already updates the empty state.
        recyclerView.setAdapter(giftCardsAdapter);

        //Setup recycle view to use and linear layout and add divider decoration
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The divider takes the layout manager's orientation, so the lines follow the vertical
        // list.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(recyclerView.getContext(),
                        linearLayoutManager.getOrientation()));

        // Set texts and images for "empty view"
        emptyStateLabel.setText(getContext().getString(R.string.no_giftcards_yet));
        // Empty-state icon: a gift card glyph at 48 dp, using the md_black_1000 color resource.
        emptyStateImage.setImageDrawable(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_card_giftcard).sizeDp(48).colorRes(R.color.md_black_1000));

        //Plug swipe to refresh stuff
        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_red);
        // Pull-to-refresh uses the same refresh call as a tab switch in the parent.
        swipeRefreshLayout.setOnRefreshListener(() -> giftCardViewModel.refreshGiftCards());

        // Observe update state and show progress if so!
        // Also hide empty state icon and label if we are updating.
        giftCardViewModel.isUpdatingGiftCards().observe(getViewLifecycleOwner(), isUpdating -> {
            // While an update runs, the icon and label are INVISIBLE, not GONE, so the layout
            // keeps its space. The container's own visibility is still set only by
            // emptyViewObserver.
            swipeRefreshLayout.setRefreshing(isUpdating);
            emptyStateImage.setVisibility(isUpdating ? View.INVISIBLE : View.VISIBLE);
            emptyStateLabel.setVisibility(isUpdating ? View.INVISIBLE : View.VISIBLE);
        });

        //Listen to updates from the view model and, well update this of course.
        giftCardViewModel.giftCardsLiveData().observe(getViewLifecycleOwner(), pinchoGrams ->
                recyclerView.getAdapter().notifyDataSetChanged());

        //Start eager update of the models (we just wont get updated until we active that LiveData)
        giftCardViewModel.refreshGiftCards();
    }
}
