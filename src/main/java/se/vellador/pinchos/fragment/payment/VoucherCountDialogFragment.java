/*
 * Bottom sheet that carries a current voucher count and a maximum count, set through newInstance,
 * and keeps both across recreation by writing them to the saved state. Delegate declares the
 * callbacks for a chosen count or a cancel, and the host assigns the public delegate field.
 */
package se.vellador.pinchos.fragment.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class VoucherCountDialogFragment extends BottomSheetDialogFragment {
    private static final String COUNT = "count";
    private static final String MAX_COUNT = "maxCount";

    private int count;
    private int maxCount;

    public static VoucherCountDialogFragment newInstance(int count, int maxCount) {
        Bundle args = new Bundle();
        args.putInt(COUNT, count);
        args.putInt(MAX_COUNT, maxCount);
        VoucherCountDialogFragment fragment = new VoucherCountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state written by onSaveInstanceState takes precedence, and on first creation the
        // newInstance arguments are used; a missing key reads as 0.
        if(savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        count = savedInstanceState.getInt(COUNT);
        maxCount = savedInstanceState.getInt(MAX_COUNT);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(COUNT, count);
        outState.putInt(MAX_COUNT, maxCount);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    interface Delegate {

        void onVoucherCountSelected(int count);

        void onCancel();

    }

    /**
     * Not written to the saved state, so it has to be set again after the sheet is recreated.
     */
    public Delegate delegate;
}
