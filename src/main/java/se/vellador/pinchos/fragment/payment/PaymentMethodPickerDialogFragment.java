/*
 * A bottom sheet that inflates the payment option picker dialog layout and dismisses itself when
 * its done button is tapped.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import se.vellador.pinchos.R;

public class PaymentMethodPickerDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is returned unattached; the dialog fragment places it in the sheet.
        return inflater.inflate(R.layout.payment_option_picker_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button doneButton = view.findViewById(R.id.done_button);
        // The tap only closes the sheet; this class passes no result back to its caller.
        doneButton.setOnClickListener(view1 -> {
            dismiss();
        });

    }
}
