/*
 * A Boolean form field shown as a title, a switch and an error label. When the view is created,
 * the switch starts from the form view model's current input, or from the field's checked default
 * if there is none. Each toggle stores the new value in the form view model, revalidates, and then
 * calls an optional outside listener. Error display uses the hooks that ValidatedFormFieldFragment
 * calls.
 */
package se.vellador.pinchos.fragment.form;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;

public class ValidatedFormCheckboxFieldFragment extends ValidatedFormFieldFragment<Boolean> {

    /**
     * Held weakly, so the caller must keep its own strong reference. Otherwise the listener can be
     * collected and the callback stops without any error.
     */
    WeakReference<CompoundButton.OnCheckedChangeListener> onCheckedChangeListener;

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = new WeakReference<>(onCheckedChangeListener);
    }

    /**
     * switchView is assigned in onCreateView, so this and isChecked only work after the view is
     * created.
     */
    public void setEnabled(boolean enabled) {
        switchView.setEnabled(enabled);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public static ValidatedFormCheckboxFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        args.putSerializable("FIELD_KEY", field);
        ValidatedFormCheckboxFieldFragment fragment = new ValidatedFormCheckboxFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    TextView titleView, errorLabel;
    private Switch switchView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.checkbox_field_fragment_layout, container, false);

        titleView = (TextView) view.findViewById(R.id.title_view);
        switchView = (Switch) view.findViewById(R.id.switch_view);
        errorLabel = (TextView) view.findViewById(R.id.error_label);

        return view;
    }

    @Override
    public Class getOutputClass() {
        return Boolean.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView.setText(fieldViewModel.getTitle());

        titleView.setText(fieldViewModel.getTitle());

        // A null title hides the title view entirely.
        titleView.setVisibility(fieldViewModel.getTitle() == null ? View.GONE : View.VISIBLE);

        // A stored input takes priority over the field default, so a value the user already chose
        // survives when the view is recreated.
        Boolean currentValue = formViewModel.getCurrentInput(fieldViewModel.getField(), Boolean.class);

        if (currentValue != null)
            switchView.setChecked(currentValue);
        else
            switchView.setChecked(fieldViewModel.getField().getChecked());

        // The listener is attached after the initial setChecked, so restoring the state does not
        // write it back or trigger validation.
        switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes straight to the form view model and not through updateInput, so validation is
            // started explicitly on the next line.
            formViewModel.updateInput(fieldViewModel.getId(), isChecked);
            updateValidationState();

            //	Callback informing that the state of this checkbox has changed
            if (onCheckedChangeListener != null && onCheckedChangeListener.get() != null)
                onCheckedChangeListener.get().onCheckedChanged(buttonView, isChecked);
        });
    }

    @Override
    public void updateErrorMessage(String errorMessage) {
        errorLabel.setText(errorMessage);
    }

    @Override
    public void setErrorEnabled(boolean errorEnabled) {
        // GONE, not INVISIBLE, so a hidden label takes up no space.
        errorLabel.setVisibility(errorEnabled ? View.VISIBLE : View.GONE);
    }


}
