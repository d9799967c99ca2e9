/*
 * Drives the login flow in the UI through AppHarness helpers. An empty code shows an error. A
 * wrong code brings a refusal alert, and accepting it returns the guest to the phone number
 * screen. The right code leads to the name screen, where a one-letter name is refused. The same
 * rule is then checked in the profile's rename sheet. requestCode waits for the phone screen,
 * enters PHONE, continues, and waits for the code screen.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LoginSlidesTest extends AppHarness {

    /**
     * server().loginCode(PHONE) reads back the code that was issued for this number.
     */
    private static final String PHONE = "+46701110041";

    @Test
    public void anEmptyOrWrongCodeAndAOneLetterNameAreRefusedAtLoginAndInTheProfile() {
        launch();
        tapToolbarIcon();
        requestCode();
        // Pressed while the code field is still empty.
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        assertEquals(activity.getString(R.string.empty_code_error), String.valueOf(codeEdit().getError()));

        // A code the sign-in service did not send: the server refuses it and the guest goes back to the number.
        codeEdit().setText(server().loginCode(PHONE).equals("1111") ? "2222" : "1111");
        // The code set above is "2222" if the issued code is "1111", and "1111" otherwise, so it
        // never matches.
        activity.findViewById(R.id.continueButton).performClick();
        // The two strings are joined with a newline and must equal the alert's message exactly.
        String expired = activity.getString(R.string.login_request_has_expired) + "\n" + activity.getString(R.string.please_try_again_login_email);
        waitUntil("the refusal", () -> alertWith(expired) != null);
        // android.R.id.button1 is the alert's positive button.
        alertWith(expired).findViewById(android.R.id.button1).performClick();
        // Back on the phone screen means the code field is gone and the phone field is present
        // again.
        waitUntil("the phone number screen again", () -> activity.findViewById(R.id.codeEdit) == null
                && activity.findViewById(R.id.text_field_layout) != null);

        // A new code is needed because the refusal dropped the earlier request.
        requestCode();
        codeEdit().setText(server().loginCode(PHONE));
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        EditText name = activity.findViewById(R.id.nameEdit);
        name.setText("A");
        activity.findViewById(R.id.continueButton).performClick();
        idle();
        // The error is set on the field and the flow stays on the name screen.
        assertEquals(activity.getString(R.string.name_not_entered), String.valueOf(name.getError()));

        // The profile's own name sheet keeps the same rule.
        name.setText("Kim Named");
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the profile", () -> activity.findViewById(R.id.user_name_view) != null && shows("\"Kim Named\""));
        activity.findViewById(R.id.user_name_view).performClick();
        idle();
        // The rename sheet is the newest dialog, and its fields are found through the window's
        // decor view.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText rename = sheet.findViewById(R.id.nameEdit);
        rename.setText("B");
        sheet.findViewById(R.id.save_button).performClick();
        idle();
        assertEquals(activity.getString(R.string.name_not_entered), String.valueOf(rename.getError()));
        // A refused save leaves the sheet open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private EditText codeEdit() {
        return activity.findViewById(R.id.codeEdit);
    }

    private void requestCode() {
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText(PHONE);
        idle();
        // The phone screen's button id is continue_button, unlike the continueButton used on the
        // code and name screens.
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
    }
}
