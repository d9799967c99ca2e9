/*
 * Fragment with a collapsed button that expands into a campaign-code input. showInput drives which
 * of the two is visible and survives recreation through the saved-state bundle. textInput follows
 * the typed text, trimmed, through the TextWatcher callbacks, and the submit button logs that
 * value.
 */
package se.vellador.pinchos.fragment.payment;

import android.app.Application;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.textfield.TextInputLayout;

import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.BillController;
import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.viewmodel.payment.BillViewModel;

public class CampaignCodeFragment extends Fragment implements TextWatcher {
    public static final String TAG = "CampaignCodeFragment";

    /**
     * Starts as false, so the getValue() unboxing in onSaveInstanceState never meets null.
     */
    private MutableLiveData<Boolean> showInput = new MutableLiveData<>(false);
    private MutableLiveData<String> textInput = new MutableLiveData<>(null);

    public static final String SHOW_INPUT = "SHOW_INPUT_KEY";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the visibility flag is saved here; onCreate reads it back from the same key.
        outState.putBoolean(SHOW_INPUT, showInput.getValue());
        // textInput is already kept alive by the EditText
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application application = getActivity().getApplication();

        VenueController venueController = VenueController.getInstance();
        BillController billController = BillController.getInstance();
        // Taken from the activity's ViewModelProvider, so this fragment shares the BillViewModel
        // instance with other fragments in the same activity.
        billViewModel = new ViewModelProvider(getActivity()).get(BillViewModel.class);

        if (savedInstanceState != null) {
            // Restores the flag before the view exists, and the observer in onViewCreated applies
            // it to the new views.
            boolean savedShowInput = savedInstanceState.getBoolean(SHOW_INPUT);
            showInput.setValue(savedShowInput);
            // textInput is already kept alive by the EditText
        }
    }

    BillViewModel billViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.campaign_code_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button addCampaignCodeButton = view.findViewById(R.id.add_campaign_code);
        ViewGroup campaignCodeInputLayout = view.findViewById(R.id.input_container);
        TextInputLayout layout = view.findViewById(R.id.campaign_code_input_layout);
        EditText editText = view.findViewById(R.id.edit_text);
        Button button = view.findViewById(R.id.submit_campaign_code_button);

        // The fragment itself is the watcher, so every edit ends in afterTextChanged.
        editText.addTextChangedListener(this);

        addCampaignCodeButton.setOnClickListener(v -> {
            Log.d(TAG, "SHOW INPUT");
            showInput.setValue(true);
        });

        // Scoped to the view lifecycle, so the observer goes away with the view. LiveData also
        // delivers the current value once started, so a restored true shows the input at once.
        showInput.observe(getViewLifecycleOwner(), showInput -> {
            // The add button and the input container are never both visible: one is GONE whenever
            // the other is VISIBLE.
            addCampaignCodeButton.setVisibility(showInput ? View.GONE : View.VISIBLE);
            campaignCodeInputLayout.setVisibility(showInput ? View.VISIBLE : View.GONE);
        });

        button.setOnClickListener(v -> {
            Log.d(TAG, "Submitting campaignCode: " + textInput.getValue());

        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming keeps surrounding spaces out of the stored code; for example, "  ABC " becomes
        // "ABC".
        String campaignCode = editable.toString();
        if (campaignCode != null) {
            campaignCode = campaignCode.trim();
        }
        Log.d(TAG, "campaignCode changed: " + campaignCode);
        textInput.setValue(campaignCode);

    }
}
