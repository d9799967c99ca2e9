/*
 * Bottom sheet that inflates combined_payment_method_picker_dialog and closes itself when the done
 * button is tapped. It keeps no state and returns no result to whatever opened it.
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

public class CombinedPaymentMethodPickerDialogFragment extends BottomSheetDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.combined_payment_method_picker_dialog, container, false);
        return v;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain done_button. Without it, findViewById returns null and setting
        // the listener throws.
        Button button = view.findViewById(R.id.done_button);
        button.setOnClickListener((e) -> {
            dismiss();
        });
    }
}
