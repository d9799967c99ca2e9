/*
 * Base dialog for editing one element: it opens full screen with no title and a transparent
 * background, and wires the cancel and done buttons, which subclasses must bind in onCreateView
 * before onViewCreated runs. Done asks the subclass for a result through getEditResult, hands it
 * to editListener and closes only if nothing throws. Cancel notifies the optional cancelListener
 * and always closes. Closing pops the back stack entry named after the concrete class.
 */
package se.vellador.pinchos.pinchogram.fragment.EditElement;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.vellador.pinchos.view.ToolbarHiding;

public abstract class EditElementFragment<CancelListener extends EditElementFragment.CancelEditElementListener,
        EditListener extends EditElementFragment.EditElementListener<Result>,
        Result, E extends Exception>
        extends DialogFragment implements ToolbarHiding {
    public CancelListener cancelListener;
    public EditListener editListener;

    Button cancelButton;
    Button doneButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        // The no-title feature is requested before the dialog gets its content, as Window
        // requires.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog. The window is
        // stretched to the full screen and the default frame background is dropped.
        if(dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cancel tolerates a null cancelListener, but done has no null check on editListener, so
        // editListener must be set before done is pressed.
        cancelButton.setOnClickListener(view1 -> {
            if(cancelListener != null) {
                cancelListener.onEditCancelled();
            }
            dismissEditElement();
        });
        doneButton.setOnClickListener(view1 -> {
            // Any exception, from getEditResult or the listener, skips the dismissal, so the
            // dialog stays open for the user to correct the input.
            try {
                Result result = getEditResult();
                editListener.onEdit(result);
                dismissEditElement();
            }
            catch(Exception e) {
                // Invalid input keeps the dialog open
            }
        });
    }

    /**
     * Uses getEditResult only as a validity check and discards the result; it only ever disables
     * done.
     */
    public void updateViews() {
        try {
            getEditResult();
        }
        catch(Exception e) {
            doneButton.setEnabled(false);
        }
    }

    private void dismissEditElement() {
        // Pops every entry down to and including the one named by the concrete class's simple
        // name, so callers must add the fragment to the back stack under that name.
        getFragmentManager().popBackStack(this.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ViewUtils.hideSoftInput(getView());
    }

    public abstract Result getEditResult() throws E;

    @Override
    public boolean hideToolbar() {
        return true;
    }

    public static interface EditElementListener<Result> {
        void onEdit(Result newValues);
    }

    public static interface CancelEditElementListener {
        void onEditCancelled();
    }
}
