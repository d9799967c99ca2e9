/*
 * Checks two ways that policy updates reach a logged-in guest. Resuming the activity opens a
 * sheet, the newest dialog, that lists only the updated policies to accept. After Done, the
 * profile's integrity policy list marks exactly one policy as updated, and the mark stays until
 * that policy is opened and left with Back.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class PoliciesTest extends AppHarness {

    @Test
    public void updatedPoliciesAreAcceptedAndACurrentOneOpens() {
        launch();
        logIn("0701110029", "Polly Policy");
        // The person leaves the app and comes back
        controller.pause().resume();
        waitUntil("the updated policies", () -> viewWithText(sheet(), "General terms") != null
                && viewWithText(sheet(), "Member terms") != null);
        // Not the privacy policy accepted at login, nor the cookie policy not meant to be shown
        assertNull(viewWithText(sheet(), "Privacy policy"));
        assertNull(viewWithText(sheet(), "Cookie policy"));
        sheet().findViewById(R.id.done_button).performClick();
        idle();
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.integrity_policy_button) != null);
        activity.findViewById(R.id.integrity_policy_button).performClick();
        // Split with limit -1 keeps trailing empty parts, so one "Updated" in the screen text
        // gives two parts even when it ends the text: x"Updated" splits into x and an empty
        // string. The row that is tapped next is the cookie title's grandparent.
        waitUntil("the current policies, only the unshown cookie policy new", () -> viewWithText("Cookie policy") != null
                && viewWithText("General terms") != null && screen().split("\"Updated\"", -1).length == 2);
        ((View) viewWithText("Cookie policy").getParent().getParent()).performClick();
        waitUntil("the cookie policy page", () -> ((android.widget.TextView) activity.findViewById(R.id.toolbarTitle))
                .getText().toString().equals("Cookie policy"));
        // Back returns from the cookie policy page to the policy list.
        activity.onBackPressed();
        // Opening the cookie policy and coming back clears the last updated mark.
        waitUntil("all policies accepted", () -> viewWithText("Cookie policy") != null && !shows("\"Updated\""));
    }

    /**
     * Reads the latest dialog on each call, so once a new dialog opens it points at that one.
     */
    private static View sheet() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
