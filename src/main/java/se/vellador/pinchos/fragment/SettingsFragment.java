/*
 * Builds and drives a settings form for communication consent and the channels it covers, on top
 * of the shared FormFragment machinery. The static form method assembles the field list and
 * newInstance packs it into arguments. On resume, the consent checkbox is wired to enable or
 * disable the three channel checkboxes. On save, the validated values go out through an
 * UpdateUserMetaTask, with the consent flag first turned into a UserMetaData constant, and the
 * activity-scoped ProfileViewModel is asked to refresh in the task's success callback.
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.mikepenz.materialize.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.fragment.form.FormFragment;
import se.vellador.pinchos.fragment.form.ValidatedFormCheckboxFieldFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class SettingsFragment extends FormFragment implements ToolbarTitleSetter {

    /**
     * Taken from the activity's ViewModelProvider, so it is the instance other fragments of that
     * activity share; set in onCreate and used in the success callback of onNext.
     */
    ProfileViewModel profileViewModel;

    /**
     * The field ids are the keys that onResume and onNext read, so renaming one here needs the
     * same change there.
     */
    public static Form form(Context context) {
        Form form = new Form();
        Form.Footer footer = new Form.Footer();
        footer.setSubmitTitle(context.getString(R.string.save));
        form.setFooter(footer);

        List<Form.Field> fields = new ArrayList<>();
        fields.add(checkbox("communication-consent", context.getString(R.string.communication_consent_text), true));
        fields.add(label(context.getString(R.string.communication_consent_channel_text)));
        fields.add(checkbox("send-push", context.getString(R.string.notify_via_push), true));
        fields.add(checkbox("send-sms", context.getString(R.string.notify_via_sms), true));
        fields.add(checkbox("send-email", context.getString(R.string.notify_via_email), true));
        form.setFields(fields);
        return form;
    }

    /**
     * Shared by every call and never reset, so label ids keep growing for the life of the process:
     * the first call to form yields label1, a second call yields label2.
     */
    private static int labelCounter = 0;
    private static Form.Field label(String text) {
        Form.Field field = new Form.Field();
        field.setId("label" + (++labelCounter));
        field.setOptional(true);
        field.setType("label");
        field.setTitle(text);
        return field;
    }

    private static Form.Field checkbox(String id, String title, boolean optional) {
        Form.Field field = new Form.Field();
        field.setId(id);
        field.setType("checkbox");
        field.setOptional(optional);
        field.setTitle(title);
        return field;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profileViewModel = new ViewModelProvider(getActivity()).get(ProfileViewModel.class);
    }

    @Override
    public void onFooterViewCreated(View footerView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener reacts only to later changes, so the current state is applied right after
        // it is set; otherwise the channels would stay enabled while consent is off until the user
        // toggled it.
        checkboxFragment("communication-consent").setOnCheckedChangeListener(
            (buttonView, isChecked) -> updateChannelCheckboxes(isChecked)
        );
        updateChannelCheckboxes(
            checkboxFragment("communication-consent")
            .isChecked()
        );
    }

    /**
     * Looks up the checkbox field fragment by its field id in the form stack; the id must match
     * one added in form.
     */
    private ValidatedFormCheckboxFieldFragment checkboxFragment(String id) {
        return getFormStackFragment().getFormFragment(id, ValidatedFormCheckboxFieldFragment.class);
    }

    private void updateChannelCheckboxes(boolean isChecked) {
        checkboxFragment("send-push").setEnabled(isChecked);
        checkboxFragment("send-sms").setEnabled(isChecked);
        checkboxFragment("send-email").setEnabled(isChecked);
    }

    public static SettingsFragment newInstance(Form form, HashMap<String, Object> map) {
        SettingsFragment f = new SettingsFragment();
        Bundle b = new Bundle();
        b.putSerializable("FORM_KEY", form);
        b.putSerializable("FORM_INPUT", map);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onNext(FooterFragment footerFragment) {
        try {
            // validate throws FormValidationException when input fails, which skips the update and
            // the back-stack pop and goes to the catch block.
            Map<String, Object> map = formViewModel.validate();
            Object consentApproved = map.get("communication-consent");
            // Any value other than a Boolean true, including a missing key, is sent as
            // disapproved; for example an unchecked box giving false maps to
            // COMMUNICATION_CONSENT_DISAPPROVED.
            if (consentApproved != null && consentApproved instanceof Boolean && (Boolean) consentApproved) {
                map.put("communication-consent", UserMetaData.COMMUNICATION_CONSENT_APPROVED);
            }
            else {
                map.put("communication-consent", UserMetaData.COMMUNICATION_CONSENT_DISAPPROVED);
            }

            Runner.run(new UpdateUserMetaTask(map,
                    () -> {
                        // Update the user in the model
                        profileViewModel.refreshProfileState();
                    },
                    throwable -> Log.d("EDIT", throwable.getLocalizedMessage() )));
            // Reached only after validation passed, so a failed save leaves the user on the form.
            getFragmentManager().popBackStack();
        } catch (FormViewModel.FormValidationException e) {
            // Every field is put on the validation list, not only the failing ones.
            for (Form.Field field : formViewModel.getFields())
                formViewModel.addFieldToValidationList(field);
        } finally {
            // Runs on success and failure alike, so the keyboard is hidden whether the screen
            // closes or stays.
            KeyboardUtil.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onDismiss(FooterFragment footerFragment) {
        getFragmentManager().popBackStack();
    }

    @Override
    public String getToolbarTitle() {
        // toUpperCase without arguments uses the device's default locale.
        return getContext().getString(R.string.settings).toUpperCase();
    }
}
