/*
 * Bottom sheet that lists the user's saved payment cards, each as a button that asks for
 * confirmation before removing it. It builds on PaymentSelectionBottomSheet's payment_sheet layout
 * and addButton helper. When the user has no cards, it shows explanatory text instead. A confirmed
 * removal is posted on the bus as a PaymentProfileRemovedEvent, and the sheet dismisses itself as
 * soon as the dialog opens.
 */
package se.vellador.pinchos.fragment.payment;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import se.rensavia.silentorder.app.platform.app2app.lib.event.PaymentProfileRemovedEvent;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.User;

public class CardManagementBottomSheet extends PaymentSelectionBottomSheet {

	/**
	 * Passed to TextView.setTextSize(float), which reads the value as sp.
	 */
	public static float largeTextSize = 18;
	public static float smallTextSize = 15;

	/**
	 * Converted from dp once when the class loads, because setPadding takes pixels.
	 */
	public static int largeGap = ViewUtils.fromDpToPixels(24);
	public static int mediumGap = ViewUtils.fromDpToPixels(12);
	public static int smallGap = ViewUtils.fromDpToPixels(4);

	public static CardManagementBottomSheet newInstance() {
		CardManagementBottomSheet fragment = new CardManagementBottomSheet();
		Bundle args = new Bundle();
		// An empty arguments bundle; no option is passed in.
		fragment.setArguments(args);
		return fragment;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.payment_sheet, null);

		TextView header = view.findViewById(R.id.header);
		String headerText = getString(R.string.credit_debit_cards);
        header.setText(headerText);

        ViewGroup container2 = view.findViewById(R.id.pspListLayout);
        // A missing user is treated like a user with no cards.
        User user = Platform.getStateMachine().getUser();
        List<PaymentProfile> paymentProfiles = user != null ? user.getPaymentProfiles() : null;

        if (paymentProfiles != null && !paymentProfiles.isEmpty()) {
        	for (PaymentProfile paymentProfile : user.getPaymentProfiles()) {
		        String cardDescription = PaymentUtil.getPrettyCardNumber(paymentProfile, getContext());

		        View button = addButton(cardDescription, PaymentUtil.getRemoveCardIcon(getContext(), 24), container2);
				// Each listener captures its own profile, so the confirmation removes the card
				// that was tapped.
				button.setOnClickListener(onRemove(paymentProfile));
			}
		} else {
        	// The else branch covers a null user, a null list and an empty list alike.
        	addNoCardsTextView(container2);
        	addCardsInfo(container2);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
		ProgressBar progressBar = view.findViewById(R.id.progress_bar);
		// Set to indeterminate but left invisible, so no progress shows while the list is static.
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(View.INVISIBLE);
	}

	private void addNoCardsTextView(ViewGroup container) {
		TextView view = createTextView(smallTextSize, R.color.pinchos_gray, R.string.no_cards, true);
		view.setPadding(0, 0, 0, largeGap);
		container.addView(view);
	}

	private void addCardsInfo(ViewGroup container) {
		TextView view = createTextView(smallTextSize, R.color.md_black_1000, R.string.where_do_I_add_cards, true);
		view.setPadding(0, smallGap, 0, smallGap);
		container.addView(view);

		view = createTextView(smallTextSize, R.color.pinchos_gray, R.string.add_cards_when_you_pay, true);
		view.setPadding(0, 0, 0, mediumGap);
		container.addView(view);
	}

	private TextView createTextView(float textSize, int colorResId, int textResId, boolean allCaps) {
		TextView view = new TextView(getContext());
		view.setTextSize(textSize);

		Resources resources = getResources();
		// Reads the color through the fragment's resources, so it follows the current theme and
		// configuration.
		view.setTextColor(resources.getColor(colorResId));

		String text = resources.getString(textResId);
		// Uppercasing is done on the string itself, in the default locale.
		text = allCaps ? text.toUpperCase() : text;
		view.setText(text);

		return view;
	}

    private View.OnClickListener onRemove(final PaymentProfile paymentProfile) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Built on the clicked view's context, so the dialog does not depend on this sheet
				// staying open.
				new AlertDialog.Builder(view.getContext())
					.setMessage(view.getContext().getString(R.string.really_remove_card))
					.setPositiveButton(view.getContext().getString(R.string.remove), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal is only announced on the bus; this class does not change the
							// card list itself.
							bus.post(new PaymentProfileRemovedEvent(paymentProfile));
							dialog.dismiss();
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();

				// Runs right after show(), so the sheet closes while the confirmation dialog stays
				// open on its own.
				CardManagementBottomSheet.this.dismiss();
			}
		};
    }
}
