/*
 * Logs one user out, then deletes a second user's account, both from the profile's manage-account
 * sheet. The deletion is proved by logging the same number in again and reaching the name step
 * that only a new user is asked for. manageAccount opens the profile and the sheet, clicks the
 * given button, and leaves any confirmation dialog to the caller.
 */
package se.vellador.pinchos.jobs;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LogoutTest extends AppHarness {

    @Test
    public void aUserLogsOutAndAnotherDeletesTheAccount() {
        launch();
        logIn("0701110030", "Otto Out");
        manageAccount(R.id.log_out_button);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);

        logIn("0701110032", "Dina Deleted");
        manageAccount(R.id.delete_user_button);
        // The confirmation sits on the negative button
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
        // Logged out, and the server forgot the user: a new login asks for the name again
        tapToolbarIcon();
        enterPhoneAndCode("0701110032");
        waitUntil("the name step of a new user", () -> activity.findViewById(R.id.nameEdit) != null);
    }

    /**
     * The profile is opened afresh on each call, so the manage-account button appears only while a
     * user is logged in.
     */
    private void manageAccount(int button) {
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.manage_account_button) != null);
        activity.findViewById(R.id.manage_account_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        idle();
    }
}
