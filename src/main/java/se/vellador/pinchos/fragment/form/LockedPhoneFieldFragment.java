/*
 * A phone field that shows its value but cannot be edited in place. The constructor injects an
 * Otto Bus through ObjectGraphHelper. Tapping the field opens a dialog saying the number cannot be
 * changed. One button only logs; the change-number button posts a LoginRequestEvent on the bus for
 * a subscriber elsewhere to handle.
 */
package se.vellador.pinchos.fragment.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Form;

public class LockedPhoneFieldFragment extends ValidatedFormTextFieldFragment {

    @Inject
    Bus bus;
    public LockedPhoneFieldFragment() {
        // Injecting here, and not in a lifecycle callback, means bus is set before any view exists
        // or any click can happen.
        ObjectGraphHelper.inject(this);
    }
    public static LockedPhoneFieldFragment newInstance(Form.Field field) {
        Bundle args = new Bundle();
        // Uses "FIELD_KEY", the same argument key as the other field fragments' newInstance
        // methods.
        args.putSerializable("FIELD_KEY", field);
        LockedPhoneFieldFragment fragment = new LockedPhoneFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText editText = textInputLayout.getEditText();
        // With touch focus off, a tap neither focuses the field nor opens the keyboard. Setting it
        // clickable still delivers the tap to the listener below.
        editText.setFocusableInTouchMode(false);
        editText.setClickable(true);
        editText.setOnClickListener(v -> {
            Log.d("FORM", "CANT EDIT PHONE FIELD");

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(null);
            builder.setMessage(getContext().getResources().getString(R.string.cannot_change_phone_number));

            // The cancel label sits on the positive button and only logs. The action that does
            // something is on the negative button.
            builder.setPositiveButton(android.R.string.cancel, (dialog, id) ->
                    Log.d("FORM", "user cancelled phone number change"));

            builder.setNegativeButton(getContext().getResources().getString(R.string.change_number),
                    (dialog, id) -> {
                        Log.d("FORM", "user wants to change phone number");
                        // Posts the event on the injected bus, so the change-number flow starts in
                        // whatever code subscribes to LoginRequestEvent.
                        bus.post(new LoginRequestEvent());
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

}
