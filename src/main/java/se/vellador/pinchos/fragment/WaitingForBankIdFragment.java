/*
 * Bottom sheet shown while waiting on BankID, with a single cancel button. setCancelable(false)
 * blocks back presses and outside taps, so the button is the only way to close it. The button
 * calls the listener given to newInstance, if there is one, and then dismisses the sheet.
 */
package se.vellador.pinchos.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import se.vellador.pinchos.R;

public class WaitingForBankIdFragment extends BottomSheetDialogFragment {

    private Button cancelButton;

    private View.OnClickListener onClickListener;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.waiting_for_bank_id, null);
        setCancelable(false);

        cancelButton = contentView.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) onClickListener.onClick(view);
                WaitingForBankIdFragment.this.dismiss();
            }
        });

        dialog.setContentView(contentView);
    }

    public static WaitingForBankIdFragment newInstance(View.OnClickListener onClickListener) {
        WaitingForBankIdFragment fragment = new WaitingForBankIdFragment();
        // The listener is kept only in a field, and when it is null the button just dismisses the
        // sheet.
        fragment.onClickListener = onClickListener;
        return fragment;
    }
}
