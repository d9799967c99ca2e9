/*
 * Second tab of GiftCardsFragment, set up like the received tab. onCreate fetches the
 * activity-scoped GiftCardViewModel. onViewCreated wires the list adapter, the empty-state view,
 * swipe refresh and two LiveData observers, and ends with an immediate refresh. Pull-to-refresh
 * calls the same refreshGiftCards method as the other tab. The adapter is redrawn whenever the
 * view model's giftCardsLiveData emits.
 */
package se.vellador.pinchos.fragment.giftcards;

import android.os.Build;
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

/**
 * Sent-cards tab. The list comes from purchasedGiftCardsLiveData, and each row shows the card's
 * original amount and its receiver. Tapping a card posts ShowGiftCardDetailEvent.
 */
public class PurchasedGiftCardsFragment extends Fragment {

    /**
     * Filled in by ObjectGraphHelper.inject in the constructor.
     */
    @Inject
    Bus bus;

    GiftCardViewModel giftCardViewModel;

    public PurchasedGiftCardsFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the instance shared with the parent and the received tab, so one refresh updates
        // all three.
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
        final GiftCardsAdapter giftCardsAdapter = new GiftCardsAdapter(giftCardViewModel.purchasedGiftCardsLiveData()::getValue,
                pinchogram -> GetUtils.get(pinchogram, Pinchogram::getPrepaidAccount, PrepaidAccount::getOriginalAmount),
                giftCardViewModel::getReceiverString,
                (pinchogram, selectedView) -> {
                      // The row view passed in here is renamed and then sent in the event.
                      Log.d("GIFTCARD", "Did select giftcard: " + pinchogram.toString());

                        // View.setTransitionName exists only from API 21, so older devices post
                        // the event without it. Every tapped row gets the same constant name, not
                        // the card id.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            selectedView.setTransitionName(GiftCardDetailFragment.GIFTCARD_TRANSITION_NAME);
                        }

                      // The event carries the card id and the tapped view.
                      bus.post(new ShowGiftCardDetailEvent(pinchogram.getId(), selectedView));
                });

        // Visibility is recomputed only in onChanged, which notifyDataSetChanged triggers.
        // Example: an empty adapter hides the list and shows the empty container; 2 items do the
        // reverse.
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
        // The observer is registered before setAdapter, so it sees the first data change.
        recyclerView.setAdapter(giftCardsAdapter);

        //Setup recycle view to use and linear layout and add divider decoration
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A vertical linear layout; the divider below uses the same orientation.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(recyclerView.getContext(),
                        linearLayoutManager.getOrientation()));

        // Set texts and images for "empty view"
        emptyStateLabel.setText(getContext().getString(R.string.no_giftcards_sent_yet));
        // Empty-state icon: a gift card glyph at 48 dp in the md_black_1000 color resource. The
        // label above uses the sent-cards text.
        emptyStateImage.setImageDrawable(new IconicsDrawable(getContext(), MaterialDesignIconic.Icon.gmi_card_giftcard).sizeDp(48).colorRes(R.color.md_black_1000));

        //Plug swipe to refresh stuff
        swipeRefreshLayout.setColorSchemeResources(R.color.pinchos_red);
        // A swipe calls the shared refresh; the spinner then follows the isUpdatingGiftCards
        // observer below.
        swipeRefreshLayout.setOnRefreshListener(() -> giftCardViewModel.refreshGiftCards());

        // Observe update state and show progress if so!
        giftCardViewModel.isUpdatingGiftCards().observe(getViewLifecycleOwner(), isUpdating -> {
            // Unlike the received tab, the empty-state icon and label stay visible during an
            // update; only the spinner follows the flag.
            swipeRefreshLayout.setRefreshing(isUpdating);
        });

        //Listen to updates from the view model and, well update this of course.
        giftCardViewModel.giftCardsLiveData().observe(getViewLifecycleOwner(), pinchoGrams ->
                recyclerView.getAdapter().notifyDataSetChanged());

        //Start eager update of the models (we just wont get updated until we active that LiveData)
        giftCardViewModel.refreshGiftCards();
    }
}
