/*
 * Covers three login passes. Closing the flow from the SMS code screen leaves no registered user.
 * A named user logs in and then logs out through the profile's account dialog. Logging in again
 * with the server's code goes straight to the profile without the name step. The requestCode
 * helper carries each pass from the phone number screen to the code screen.
 */
package se.vellador.pinchos.coordinator;

import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LoginCoordinatorTest extends AppHarness {

    @Test
    public void closingLeavesTheUserOutAndANamedUserSkipsTheNameStep() {
        launch();
        tapToolbarIcon();
        requestCode("+46701110025");
        // The second tap on the toolbar icon closes the login flow while the code screen is open.
        tapToolbarIcon();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null
                && activity.findViewById(R.id.codeEdit) == null);
        assertFalse(Platform.getStateMachine().hasRegisteredUser());

        logIn("0701110025", "Nora Named");
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.manage_account_button) != null);
        activity.findViewById(R.id.manage_account_button).performClick();
        idle();
        // The log-out button sits in the account dialog, and the positive button of the alert that
        // follows confirms the log-out.
        ShadowDialog.getLatestDialog().findViewById(R.id.log_out_button).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);

        tapToolbarIcon();
        // requestCode leaves the code screen open, and the code typed next is read back from the
        // server for the same number.
        requestCode("+46701110025");
        ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46701110025"));
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the profile without the name step", () -> activity.findViewById(R.id.user_name_view) != null
                && activity.findViewById(R.id.nameEdit) == null && shows("Nora Named"));
    }

    private void requestCode(String phone) {
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText(phone);
        // idle runs the work queued by the text change before continue is clicked.
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
    }
}
