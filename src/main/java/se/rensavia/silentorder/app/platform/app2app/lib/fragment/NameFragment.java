/*
 * Asks for the user's full name and saves it. The continue button and the keyboard actions both
 * call codeEntered. That method checks the text with ProfileNameValidator.NameValidator and either
 * shows an error or sets the name on the state machine's user and starts an UpdateUserTask. Each
 * onResume registers on the bus and calls onActivated, which prefills or clears the field from the
 * current user. A TaskDoneEvent for the current worker posts NextEvent(LogIn).
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.view.ProfileNameValidator;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserTask;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class NameFragment extends PaymentSlideFragment implements ToolbarTitleSetter, CloseableFragment {
    private EditText nameEdit;

    @Override
    protected void inflateCardContent(LayoutInflater inflater, ViewGroup root) {
        // With attachToRoot true, inflate returns root itself, so the lookups below search
        // everything under root.
        View view = inflater.inflate(R.layout.require_name, root, true);
        final Button buttonView = (Button)view.findViewById(R.id.continueButton);
        nameEdit = (EditText)view.findViewById(R.id.nameEdit);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeEntered(nameEdit);
            }
        });
        nameEdit.requestFocus();
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Accepts every listed IME action, plus a hardware Enter key. keyEvent is null for
                // pure IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    codeEntered(nameEdit);
                    handled = true;
                }
                // Returning false for other actions leaves them to the default handling.
                return handled;
            }
        });
    }

    private void updateFromCurrentUser(User currentUser) {
        // A missing user leaves the field untouched. The nameEdit check covers calls made before
        // the view has been created.
        if (currentUser == null) return;
        if (nameEdit != null) {
            if (userHasRequiredInfo(currentUser)) {
                nameEdit.setText(currentUser.getFullName());
                // Moves the cursor to the end of the prefilled name; for "ab cd" the selection is
                // set to 5.
                nameEdit.setSelection(currentUser.getFullName().length());
            } else {
                // A stored name that fails validation is cleared rather than shown, and the
                // keyboard is raised so the user can type a new one.
                nameEdit.setText("");
                ViewUtils.showSoftInput(nameEdit);
            }
        }
    }

    private void codeEntered(EditText editText) {
        if (!new ProfileNameValidator.NameValidator().isValid(editText.getText().toString())) {
            editText.setError(getResources().getString(R.string.name_not_entered));
        } else {
            ViewUtils.hideSoftInput(editText);

            // The name is set on the User returned by the state machine, and that same object is
            // handed to UpdateUserTask.
            User user = Platform.getStateMachine().getUser();
            user.setFullName(editText.getText().toString());
            startWorker(new UpdateUserTask(user));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.name);
    }

    @Override
    public void onResume() {
        super.onResume();

        bus.register(this);
        // Calling onActivated on every resume refreshes the field from the current user each time
        // the fragment comes back.
        onActivated();
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onActivated() {
        updateFromCurrentUser(Platform.getStateMachine().getUser());
    }

    private boolean userHasRequiredInfo(User currentUser) {
        // Uses the same validator as codeEntered, so prefilling happens only for a name that would
        // also pass on submit.
        return new ProfileNameValidator.NameValidator().isValid(currentUser.getFullName());
    }

    private void resetValidation() {
        // A Handler created with no arguments binds to the calling thread's looper. After 2000 ms
        // it clears the field error, but only if the fragment is visible then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NameFragment.this.isVisible()) {
                    nameEdit.setError(null);
                }
            }
        }, 2000);
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        // Compares identity with the worker stored by the last startWorker, so completions of
        // other or earlier tasks are ignored.
        if (event.getWorker() == worker) {
            bus.post(new NextEvent(FlowType.LogIn));
        }
    }

    @Override
    public String getToolbarTitle() {
        Context context = getContext();
        // Returns null when the fragment has no context.
        return context == null ? null : context.getString(R.string.login);
    }
}
