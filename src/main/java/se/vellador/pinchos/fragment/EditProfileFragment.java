/*
 * Builds and shows an editable profile form, then sends the validated input to the server as a
 * user-meta update. The static form factory produces the field layout, and newInstance packs a
 * form and any earlier input into the fragment arguments. When the footer's submit is pressed,
 * onNext validates through the inherited form view model. On success it starts the update task and
 * leaves the screen at once. On failure it marks every field for validation display. An
 * activity-scoped profile view model is refreshed when the update succeeds, so other screens
 * sharing it see the new data.
 */
package se.vellador.pinchos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.mikepenz.materialize.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.R;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.FormViewModel;
import se.vellador.pinchos.controller.ProfileViewModel;
import se.vellador.pinchos.enduserclient.model.Form;
import se.vellador.pinchos.enduserclient.model.MultiChoice;
import se.vellador.pinchos.fragment.form.FormFragment;
import se.vellador.pinchos.util.ToolbarNavigationIconStateSetter;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class EditProfileFragment extends FormFragment implements ToolbarTitleSetter, ToolbarNavigationIconStateSetter {
    /**
     * Creates the form shown on this screen, with a footer whose submit button reads as save and
     * four required fields in order: name, last name, email and gender. Hints and choice labels
     * come from string resources, so the context must be able to resolve them.
     */
    public static Form form(Context context) {

        Form form = new Form();

        Form.Footer footer = new Form.Footer();
        footer.setSubmitTitle(context.getString(R.string.save));
        form.setFooter(footer);


        List<Form.Field> fields = new ArrayList<Form.Field>();

        Form.Field nameField = new Form.Field();
        nameField.setId("name");
        nameField.setHint(context.getString(R.string.name));
        nameField.setType("text");
        nameField.setContentType("name");
        nameField.setOptional(false);
        fields.add(nameField);

        Form.Field lastNameField = new Form.Field();
        lastNameField.setId("lastName");
        lastNameField.setHint(context.getString(R.string.last_name));
        lastNameField.setType("text");
        lastNameField.setContentType("lastName");
        lastNameField.setOptional(false);
        fields.add(lastNameField);

        Form.Field emailField = new Form.Field();
        emailField.setId("email");
        emailField.setHint(context.getString(R.string.email));
        emailField.setValidation("([a-zA-ZåäöÅÄÖ0-9\\_\\-\\.]+)@([a-zA-Z0-9\\_\\-\\.]+)\\.([a-zA-Z]+)");
        emailField.setType("text");
        emailField.setContentType("email");
        emailField.setKeyboardType("email");
        emailField.setOptional(false);
        fields.add(emailField);
        // Gender is a multi-choice field with four options. Each option has a fixed id, which is
        // what identifies the choice, while its shown text is localized.
        Form.Field genderField = new Form.Field();
        genderField.setId("gender");
        genderField.setHint(context.getString(R.string.gender));
        genderField.setType("multi");
        genderField.setOptional(false);
        List<MultiChoice> options = new ArrayList<MultiChoice>();
        MultiChoice genderMale = new MultiChoice();
        genderMale.setId("gender-male");
        genderMale.setValue(context.getString(R.string.gender_male));
        options.add(genderMale);
        MultiChoice genderFemale = new MultiChoice();
        genderFemale.setId("gender-female");
        genderFemale.setValue(context.getString(R.string.gender_female));
        options.add(genderFemale);
        MultiChoice genderOther = new MultiChoice();
        genderOther.setId("gender-other");
        genderOther.setValue(context.getString(R.string.gender_other));
        options.add(genderOther);
        MultiChoice fu = new MultiChoice();
        fu.setId("gender-fu");
        fu.setValue(context.getString(R.string.gender_fu));
        options.add(fu);
        genderField.setOptions(options);
        fields.add(genderField);

        form.setFields(fields);
        return form;
    }

    /**
     * Shared with the activity rather than owned by this fragment, so a refresh here updates every
     * observer of the same activity-scoped model.
     */
    ProfileViewModel profileViewModel;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Scoping the provider to the activity returns the same ProfileViewModel instance that
        // other fragments of that activity get.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getActivity());
        profileViewModel = viewModelProvider.get(ProfileViewModel.class);
    }

    /**
     * Both values go in as serializable arguments, so the form and the input map must hold only
     * serializable content.
     */
    public static EditProfileFragment newInstance(Form form, HashMap<String, Object> formInput) {
        Bundle args = new Bundle();
        EditProfileFragment fragment = new EditProfileFragment();
        args.putSerializable("FORM_KEY", form);
        args.putSerializable("FORM_INPUT", formInput);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNext(FooterFragment fragment) {
        try {
            // Throws FormValidationException when any field fails, which skips the task and the
            // back-stack pop below.
            Map validatedInput = formViewModel.validate();
            // Success reloads the profile state. Failure is only logged, so the user is not told
            // when the update fails.
            UpdateUserMetaTask task = new UpdateUserMetaTask(validatedInput, () -> {
                profileViewModel.refreshProfileState();
            }, (error) -> {
                Log.d("EDIT", error.getLocalizedMessage());
            });
            Runner.run(task);
            // The screen closes right after the task is started, without waiting for the server's
            // reply.
            getFragmentManager().popBackStack();
        } catch (FormViewModel.FormValidationException e) {
            // Adding every field, not just the invalid ones, makes the view model check and mark
            // all of them.
            for (Form.Field field : formViewModel.getFields()) {
                formViewModel.addFieldToValidationList(field);
            }
        } finally {
            // Runs on both the success and the validation-failure path, so the keyboard is always
            // dismissed after a submit.
            KeyboardUtil.hideKeyboard(getActivity());
        }
    }


    @Override
    public void onDismiss(FooterFragment fragment) {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onFooterViewCreated(View view) {

    }

    @Override
    public String getToolbarTitle() {
        // The localized title is shown in upper case, using the default locale's case rules.
        return getContext().getString(R.string.update_profile).toUpperCase();
    }

    @Override
    public MainActivity.ToolbarNavigationIconState getToolbarNavigationIcon() {
        return MainActivity.ToolbarNavigationIconState.BACK;
    }
}
