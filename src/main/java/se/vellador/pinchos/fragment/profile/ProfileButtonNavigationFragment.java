/*
 * Shows three image buttons for gift cards, receipts and card management. Each button takes its
 * icon from the profile view model and forwards clicks to the matching view model method.
 */
package se.vellador.pinchos.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.AbstractProfileChildFragment;

public class ProfileButtonNavigationFragment extends AbstractProfileChildFragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.profile_button_navigation_fragment_layout, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// These ids must exist in the inflated layout, or findViewById returns null and the calls
		// below throw.
		ImageButton giftCardButton = view.findViewById(R.id.giftcards_button);
		ImageButton receiptsButton = view.findViewById(R.id.receipt_button);
		ImageButton cardsButton = view.findViewById(R.id.cards_button);

		// The method references receive the clicked View, so each view model handler gets the
		// button that was pressed.
		giftCardButton.setOnClickListener(profileViewModel::showGiftcard);
		giftCardButton.setImageDrawable(profileViewModel.getGiftcardsIcon());

		receiptsButton.setOnClickListener(profileViewModel::showReceipts);
		receiptsButton.setImageDrawable(profileViewModel.getReceiptsIcon());

		cardsButton.setOnClickListener(profileViewModel::showCardManagement);
		cardsButton.setImageDrawable(profileViewModel.getCardsIcon());
	}

}
