/*
 * Gift card editor dialog built on the base edit fragment. The caller fills the public fields,
 * onCreateView binds the views, and onViewCreated shows the values over the card image, taking
 * labels and placeholders from the activity-scoped builder view model. getEditResult turns the
 * typed amount and sender into a Result, or throws InvalidGiftAmountException so the base class
 * keeps the dialog open. On each resume the amount field takes focus and the soft keyboard is
 * shown.
 */
package se.vellador.pinchos.pinchogram.fragment.EditElement;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramBuilderViewModel;

public class EditGiftCardElementFragment extends EditElementFragment<EditGiftCardElementFragment.CancelEditGiftCardElementListener,
        EditGiftCardElementFragment.EditGiftCardElementListener, EditGiftCardElementFragment.Result, EditGiftCardElementFragment.InvalidGiftAmountException> {

    /**
     * These inputs are set by the caller before the dialog is shown and are read once in
     * onViewCreated.
     */
    public String giftCardBackgroundUrl;
    public String giftCardText;
    public long value;
    public String currencySymbol;
    public String senderText;

    URLImageView giftCardBackgroundView;
    TextView giftCardHeader;

    EditText totalAmountEditText;
    TextView totalAmountCurrencySymbolView;

    EditText senderEditText;
    TextView senderFromView;

    /**
     * Shared with the host activity, so the labels and placeholders come from the same builder
     * state the activity uses.
     */
    PinchogramBuilderViewModel builderViewModel;

    public static interface EditGiftCardElementListener extends EditElementFragment.EditElementListener<Result> { }
    public static interface CancelEditGiftCardElementListener extends EditElementFragment.CancelEditElementListener { }

    @Override
    public Result getEditResult() throws InvalidGiftAmountException {
        // The sender text is passed through as typed, even when it is empty.
        String sender = senderEditText.getText().toString();
        try {
            // For example, "25" gives Result(25, sender), while "0", "-3", "", "abc" or a number
            // beyond int range all end in the throw below.
            int amount = Integer.parseInt(totalAmountEditText.getText().toString());
            if (amount > 0) {
                return new Result(amount, sender);
            }
        }
        catch (Exception e) {}
        throw new InvalidGiftAmountException();
    }

    public EditGiftCardElementFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity rather than to this fragment, so the same instance outlives the
        // dialog.
        builderViewModel = new ViewModelProvider(getActivity()).get(PinchogramBuilderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_giftcard_element_fragment, container, false);
        // The base class reads cancelButton and doneButton in onViewCreated, so they must be bound
        // here first.
        cancelButton = view.findViewById(R.id.edit_giftcard_cancel_button);
        doneButton = view.findViewById(R.id.edit_giftcard_done_button);
        giftCardBackgroundView = view.findViewById(R.id.giftcard_background_view);
        giftCardHeader = view.findViewById(R.id.giftcard_header);
        totalAmountEditText = view.findViewById(R.id.giftcard_total_amount_edit_text);
        totalAmountCurrencySymbolView = view.findViewById(R.id.giftcard_total_amount_currency_symbol);
        senderEditText = view.findViewById(R.id.giftcard_sender_edit_text);
        senderFromView = view.findViewById(R.id.giftcard_sender_text_from);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        giftCardBackgroundView.loadImage(giftCardBackgroundUrl);
        giftCardHeader.setText(giftCardText);
        // A zero or negative stored value leaves the field empty so that the hint shows instead.
        totalAmountEditText.setText(value > 0 ? String.valueOf(value) : null);
        totalAmountCurrencySymbolView.setText(currencySymbol);
        senderFromView.setText(builderViewModel.getFromText());
        // Falls back to the view model's default sender when no sender text was given or it is
        // empty.
        senderEditText.setText(senderText != null && !senderText.isEmpty() ? senderText : builderViewModel.getDefaultSenderText());

        // Sizes each input to match its label. getTextSize returns pixels, hence COMPLEX_UNIT_PX.
        totalAmountEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, totalAmountCurrencySymbolView.getTextSize());
        senderEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, senderFromView.getTextSize());
        totalAmountEditText.setHintTextColor(getResources().getColor(R.color.light_transparent_white));
        totalAmountEditText.setHint(builderViewModel.getAmountPlaceholder());
        senderEditText.setHintTextColor(getResources().getColor(R.color.light_transparent_white));
        senderEditText.setHint(builderViewModel.getSenderPlaceholder());
    }

    @Override
    public void updateViews() {
        super.updateViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        totalAmountEditText.requestFocus();
        ViewUtils.showSoftInput(totalAmountEditText);
    }

    public static class Result {
        /**
         * Always greater than zero when it is produced by getEditResult.
         */
        public int newValue;
        public String newSenderText;

        public Result(int newValue, String newSenderText) {
            this.newValue = newValue;
            this.newSenderText = newSenderText;
        }
    }

    public static class InvalidGiftAmountException extends Exception { }
}
