/*
 * Opens the app through a signup link, logs a new guest in from the start page, and finishes the
 * membership signup. The waits set the order the flow must keep: the start page comes back only
 * once a user is registered, then the signup form is filled, then the consent page follows.
 * Membership is checked on the platform's state machine before the profile is opened to find the
 * welcome ticket.
 */
package se.vellador.pinchos.jobs;

import android.widget.EditText;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class CircusSignupTest extends AppHarness {

    @Test
    public void theSignupLinkAsksForALoginThenMakesTheGuestAMember() {
        launch("https://open.pinchos.se/the-circus/signup");
        waitUntil("the start page", () -> shows("Members get"));
        activity.findViewById(R.id.next_button).performClick();
        enterPhoneAndCode("0701112244");
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("Greta Garbo");
        activity.findViewById(R.id.continueButton).performClick();

        // Both conditions are needed, because the start page is also shown before login. Only the
        // registered user proves that the login finished.
        waitUntil("the start page again", () -> shows("Members get") && Platform.getStateMachine().hasRegisteredUser());
        fillInTheCircusSignup("greta@example.com", "05/01/1990");
        waitUntil("the consent page", () -> shows("Stay in touch"));
        activity.findViewById(R.id.next_button).performClick();
        waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
        // Waiting on the state machine as well as the venue list makes sure membership has been
        // settled before the profile is opened.
        waitUntil("the membership check", () -> Platform.getStateMachine().inTheCircus());
        tapToolbarIcon();
        waitUntil("the member's welcome ticket in the profile", () -> shows("Welcome to the Circus"));
    }
}
