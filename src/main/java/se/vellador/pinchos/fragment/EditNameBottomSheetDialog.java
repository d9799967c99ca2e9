/*
 * Edits the user's full name in a bottom sheet. newInstance puts the current name into the
 * arguments. onViewCreated fills the field from them on first creation and wires the save button.
 * save checks the text before passing the updated user to UpdateUserTask.
 */
package se.vellador.pinchos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import se.rensavia.silentorder.app.platform.app2app.lib.view.ProfileNameValidator;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserTask;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.User;

/**
 * Bottom sheet for changing the user's name. Saving sends the user with the new name and closes
 * the sheet; the profile follows the user update.
 */
public class EditNameBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Argument key shared by newInstance, which writes the name, and onViewCreated, which reads
     * it.
     */
    private static final String FULL_NAME = "fullName";

    private EditText nameEdit;

    public static EditNameBottomSheetDialog newInstance(String fullName) {
        Bundle args = new Bundle();
        args.putString(FULL_NAME, fullName);
        EditNameBottomSheetDialog fragment = new EditNameBottomSheetDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_name_bottom_sheet_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because save reads the text later. save is only reached from the button
        // wired below, so the field is set by then.
        nameEdit = view.findViewById(R.id.nameEdit);
        // The field keeps its own state after recreation.
        if (savedInstanceState == null && getArguments() != null) {
            nameEdit.setText(getArguments().getString(FULL_NAME));
            // Moves the cursor after the last character so typing appends; for "Ana" the selection
            // goes to index 3.
            nameEdit.setSelection(nameEdit.getText().length());
        }

        Button saveButton = view.findViewById(R.id.save_button);
        saveButton.setOnClickListener(v -> save());
    }

    private void save() {
        String name = nameEdit.getText().toString();
        // Same rule as the name step of the login.
        if (!new ProfileNameValidator.NameValidator().isValid(name)) {
            nameEdit.setError(getString(R.string.name_not_entered));
            // An invalid name keeps the sheet open with the error on the field, and nothing is
            // sent.
            return;
        }

        User user = Platform.getStateMachine().getUser();
        user.setFullName(name);
        Runner.run(new UpdateUserTask(user));
        // Dismissed as soon as Runner.run returns; this class checks no result of the update.
        dismiss();
    }
}
