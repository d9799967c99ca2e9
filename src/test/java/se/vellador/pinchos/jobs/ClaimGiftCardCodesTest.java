/*
 * Claims gift cards by typed and scanned codes. An unknown code is refused, a code decoded by the
 * scanner is claimed, and the same code typed afterwards is refused as already claimed. The add
 * button opens a sheet whose entries either ask for a code in a dialog or open the scanner
 * fragment. Permissions the app asks for, at login and when the scanner is chosen, are granted by
 * replaying the system's answer while the activity is paused. Dialogs are looked up by a view they
 * hold, because several can be listed at once.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.budiyev.android.codescanner.CodeScanner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.fragment.QRScannerFragment;

public class ClaimGiftCardCodesTest extends AppHarness {

    @Test
    public void anUnknownCodeIsRefusedAScannedOneClaimedAndThenRefused() throws Exception {
        launch();
        showGiftCards("0701380039", "Code Scanner");
        // The system's dialog of the permission asked for at login is answered.
        allowTheAskedPermission();
        enterCode("NOSUCHCODE");
        waitUntil("the unknown code refused", () -> alertWith("Gift card NOSUCHCODE not found") != null);
        // android.R.id.button1 is the alert's positive button. Pressing it closes the refusal so
        // that the sheet can be opened again.
        alertWith("Gift card NOSUCHCODE not found").findViewById(android.R.id.button1).performClick();

        chooseInTheSheet(R.id.scan_code);
        allowTheAskedPermission();
        waitUntil("the scanner", () -> fragment(QRScannerFragment.class) != null && fragment(QRScannerFragment.class).isResumed());
        // The scanner field is private, so reflection reaches the CodeScanner instance. decode
        // then feeds it a link as if the camera had read one.
        Field scanner = QRScannerFragment.class.getDeclaredField("mCodeScanner");
        scanner.setAccessible(true);
        ((CodeScanner) scanner.get(fragment(QRScannerFragment.class))).decode("https://open.pinchos.se/giftcard/GIFT150DK");
        waitUntil("the gift card's greeting", () -> shows("A gift from Pinchos"));
        // Advances the main looper's clock by one second, so anything the greeting posts with a
        // delay of up to a second has run before the done button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.done_button).performClick();
        idle();
        // The screen goes off and on again: the scanner stays closed.
        controller.pause().resume();
        idle();
        // With the fragment gone after the pause and resume, returning to the foreground has not
        // reopened the scanner.
        assertNull(fragment(QRScannerFragment.class));

        enterCode("GIFT150DK");
        // The code the scanner claimed, now typed by hand, is refused a second time.
        waitUntil("the claimed code refused", () -> alertWith("The gift card is already claimed") != null);
    }

    /** The person allows what the app last asked for in the system's dialog, which pauses the app meanwhile. */
    private void allowTheAskedPermission() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting at the application level makes later permission checks pass. The result intent
        // below separately tells the activity that its request was answered.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED per requested name keeps the results array the same length as the
        // names array; for example, two names give {GRANTED, GRANTED}.
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Pausing first mirrors the system dialog covering the app. The result is then delivered
        // to a paused activity, which resume brings back.
        controller.pause();
        // The result is sent under the framework's permission-request key, with the names and
        // results extras, which Activity routes to its permission callback.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        controller.resume();
        idle();
    }

    /** The gift cards' add button, then a choice of its sheet. */
    private void chooseInTheSheet(int choice) {
        activity.findViewById(R.id.add_button).performClick();
        idle();
        // shown(choice) picks the dialog that holds the chosen entry, so other dialogs still in
        // the list never get the click.
        shown(choice).findViewById(choice).performClick();
        idle();
    }

    /** The showing dialog that holds the view. */
    private static Dialog shown(int view) {
        // getShownDialogs still lists dialogs that have since been dismissed, so isShowing filters
        // those out; the first match in list order wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(view) != null) {
                return dialog;
            }
        }
        // When nothing matches, the test fails and the message gives the id's number.
        throw new AssertionError("No dialog shows " + view);
    }

    private void enterCode(String code) {
        chooseInTheSheet(R.id.enter_code);
        // The input dialog is found by its field, the code is typed, and the positive button is
        // pressed. Whether the code is accepted is left to the caller's waits.
        AlertDialog alert = (AlertDialog) shown(R.id.input);
        ((EditText) alert.findViewById(R.id.input)).setText(code);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
