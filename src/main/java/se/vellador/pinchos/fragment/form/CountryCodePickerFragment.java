/*
 * Bottom sheet that shows a searchable list of country codes and closes once the view model
 * reports a selected country. The list is a RecyclerView fed by the view model's adapter and
 * filtered through a text watcher on the search field. The delegate that receives the choice is
 * passed to newInstance, kept in a plain field and handed to the view model in onCreate.
 */
package se.vellador.pinchos.fragment.form;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.CountryCodePickerViewModel;
import se.vellador.pinchos.view.DividerItemDecoration;

public class CountryCodePickerFragment extends BottomSheetDialogFragment {

    CountryCodePickerViewModel viewModel;
    CountryCodePickerViewModel.PickerDelegate pickerDelegate;


    /**
     * The delegate is stored directly on the instance, not in the arguments bundle, so a fragment
     * recreated by the system starts with a null delegate.
     */
    public static CountryCodePickerFragment newInstance(CountryCodePickerViewModel.PickerDelegate pickerDelegate) {
        Bundle args = new Bundle();



        CountryCodePickerFragment fragment = new CountryCodePickerFragment();
        fragment.pickerDelegate = pickerDelegate;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(CountryCodePickerViewModel.class);
        // Skipping null keeps whatever delegate a surviving view model already holds after the
        // fragment is recreated.
        if (pickerDelegate != null) {
            viewModel.setPickerDelegate(pickerDelegate);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.country_code_picker_fragment, container, false);


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
       // This forces the sheet to appear at max height even on landscape
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setAdapter(viewModel.getAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Minimum list height is the screen height less 150 dp converted to pixels; for example, a
        // 2000 px screen at 3 px per dp gives 2000 - 450 = 1550 px.
        int defaultHeight = ViewUtils.getScreenHeight() - ViewUtils.fromDpToPixels(150);
        recyclerView.setMinimumHeight(defaultHeight);


        EditText textField = view.findViewById(R.id.text_field_layout);
        textField.addTextChangedListener(viewModel.getSearchTextWatcher());
        // Observed with the view lifecycle; any non-null selected country closes the sheet, and a
        // null value is ignored.
        viewModel.selectedCountry().observe(getViewLifecycleOwner(), country -> {
            if (country != null) {
                dismiss();
            }

        });
    }
}
