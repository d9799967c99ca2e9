/*
 * Walks a child through the membership signup form. An invalid e-mail is refused in an alert, and
 * once the e-mail is corrected, the recent birth date leads to the underage page instead of
 * membership. The test then checks that its next button returns to the venue list and that the
 * state machine reports no membership.
 */
package se.vellador.pinchos.controller;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class TheCircusSignupViewModelTest extends AppHarness {

    @Test
    public void aWrongEmailIsRefusedAndAChildGetsTheUnderagePageInsteadOfMembership() {
        launch();
        logIn("0701110043", "Kim Kid");
        deliver("https://open.pinchos.se/the-circus/signup");
        fillInTheCircusSignup("kim@example", "05/01/2015");
        String badValue = activity.getString(R.string.form_field_bad_value);
        waitUntil("the form's refusal", () -> alertWith(badValue) != null);
        Dialog refusal = alertWith(badValue);
        // button1 is the alert's positive button, and idle runs the work the click queued before
        // the field is edited.
        refusal.findViewById(android.R.id.button1).performClick();
        idle();

        formField("E-mail").setText("kim@example.com");
        activity.findViewById(R.id.next_button).performClick();
        waitUntil("the underage page", () -> shows("The Circus is for guests aged 18 and older."));
        // Once the form is sent, back stays on the page.
        activity.onBackPressed();
        idle();
        waitUntil("still the underage page", () -> shows("The Circus is for guests aged 18 and older."));
        activity.findViewById(R.id.next_button).performClick();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
        assertFalse(Platform.getStateMachine().inTheCircus());
    }
}
