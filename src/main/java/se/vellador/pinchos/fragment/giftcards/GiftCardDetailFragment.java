/*
 * Shows a single gift card in a detail view. The card is identified only by an id string.
 * newInstance puts the id in the arguments. onCreate reads it back, and onSaveInstanceState writes
 * it out again so the id survives recreation. The card itself is read in onViewCreated from the
 * GiftCardViewModel scoped to the hosting activity, which the list fragments share.
 */
package se.vellador.pinchos.fragment.giftcards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.GiftCardViewModel;
import se.vellador.pinchos.pinchogram.view.GiftCardView;
import se.vellador.pinchos.util.BundleUtils;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class GiftCardDetailFragment extends Fragment implements ToolbarTitleSetter {
    public static final String GIFTCARD_ID = "GIFTCARD_ID";
    public static final String GIFTCARD_TRANSITION_NAME = "giftcard";

    GiftCardViewModel giftCardViewModel;
    String giftCardId;

    /**
     * Use this factory so the id travels in the arguments bundle; a fragment made with the bare
     * constructor has no id to read in onCreate.
     */
    public static GiftCardDetailFragment newInstance(String giftCardId) {
        Bundle args = new Bundle();
        args.putString(GIFTCARD_ID, giftCardId);
        GiftCardDetailFragment fragment = new GiftCardDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the saved bundle is read instead of the arguments. Both hold the id
        // under the same GIFTCARD_ID key.
        giftCardId = BundleUtils.getString(GIFTCARD_ID, savedInstanceState == null ? getArguments() : savedInstanceState);

        //Get view model from hosting Activities context
        giftCardViewModel = new ViewModelProvider(getActivity()).get(GiftCardViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the id under the same key onCreate reads, so a restored instance finds it in
        // savedInstanceState.
        outState.putString(GIFTCARD_ID, giftCardId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.giftcard_detail_fragment, container, false);

        GiftCardView giftCardView = fragmentView.findViewById(R.id.giftcard_view);

        // The card id is used as the transition name, so a shared-element transition only matches
        // a source view given that same name.
        ViewCompat.setTransitionName(giftCardView, giftCardId);

        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GiftCardView giftCardView = view.findViewById(R.id.giftcard_view);

        // Runs after onCreate has set both giftCardId and the view model. The card looked up by id
        // is wrapped by GiftCardView.create together with the localized gift card title.
        giftCardView.updateView(GiftCardView.create(giftCardViewModel.getGiftCard(giftCardId), getString(R.string.giftcard)));
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.giftcard);
    }
}
