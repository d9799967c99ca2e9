/*
 * Bottom sheet that shows the bill history with its total, using the HistoryView from its layout.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import se.vellador.pinchos.R;
import se.vellador.pinchos.view.HistoryView;

public class BillBottomSheetDialogFragment extends BottomSheetDialogFragment {
	HistoryView historyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payment_bill_bottom_sheet_dialog, container);

		historyView = view.findViewById(R.id.history_view);
		// Set before the view is returned, so the first layout already includes the total.
		historyView.showTotal(true);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Forces a redraw once the fragment's view exists, so the history shows its current
		// contents.
		historyView.invalidate();
	}
}
