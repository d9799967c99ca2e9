/*
 * A slide where the user enters the code received by SMS. The continue button and the keyboard
 * actions both call codeEntered. That method rejects empty input, or else hides the keyboard and
 * starts a LoginWithTokenTask with an SmsErrorHandler. Each onResume registers on the bus and
 * shows the keyboard through onActivated. When a TaskDoneEvent for the current worker arrives, the
 * field is cleared, and the flow moves on only if the state machine reports the user as logged in.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import se.rensavia.silentorder.app.platform.app2app.lib.error.SmsErrorHandler;
import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.LoginWithTokenTask;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.util.CloseableFragment;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class SmsCodeSlideFragment extends PaymentSlideFragment implements ToolbarTitleSetter, CloseableFragment {
    private EditText codeEdit;

    @Override
    protected void inflateCardContent(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.sms_code, root, true);
        final Button buttonView = (Button)view.findViewById(R.id.continueButton);
        codeEdit = (EditText)view.findViewById(R.id.codeEdit);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeEntered(codeEdit);
            }
        });
        // Posting defers the focus request until the view's message queue runs, after inflation
        // has finished.
        codeEdit.post(new Runnable() {
            @Override
            public void run() {
                codeEdit.requestFocus();
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Same accepted actions as in NameFragment: the listed IME actions or a hardware
                // Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    codeEntered(codeEdit);
                    handled = true;
                }
                return handled;
            }
        });
    }


    private void codeEntered(EditText editText) {
        String text = editText.getText().toString();
        // Only empty text is rejected; a code of a single space has length 1 and is sent.
        if (text.length() == 0) {
            editText.setError(getResources().getString(R.string.empty_code_error));
        } else {
            ViewUtils.hideSoftInput(editText);
            // The error handler gets the EditText's context and is passed with the task through
            // the package-private startWorker overload.
            startWorker(new LoginWithTokenTask(text), new SmsErrorHandler(editText.getContext()));
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.login);
    }

    @Override
    public void onResume() {
        super.onResume();

        bus.register(this);
        // Calling onActivated on every resume raises the keyboard each time the fragment comes
        // back.
        onActivated();
    }

    @Override
    public void onPause() {
        bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onActivated() {
        // The null check covers a call made before inflateCardContent has run.
        if (codeEdit != null) ViewUtils.showSoftInput(codeEdit);
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event) {
        if (event.getWorker() == worker) {
            // The code is cleared whenever the current task finishes, whether or not login
            // succeeded.
            codeEdit.setText("");

            // If the user is not logged in after the task, no NextEvent is posted and the slide
            // stays for another attempt.
            if (Platform.getStateMachine().getUserLoggedInState()) {
                bus.post(new NextEvent(FlowType.LogIn));
            }
        }
    }

    @Override
    public String getToolbarTitle() {
        Context context = getContext();
        // Returns null when the fragment has no context.
        return context == null ? null : context.getString(R.string.login);
    }
}
