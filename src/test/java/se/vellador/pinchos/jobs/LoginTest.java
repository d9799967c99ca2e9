/*
 * Logs a new user in from the toolbar icon. The flow picks the country through a filtered picker,
 * types a number, enters the code the test server issued, gives a name and lands on the profile.
 * The server is asked for the code under the full international number. The same +46 form must
 * then show on the profile at the end.
 */
package se.vellador.pinchos.jobs;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LoginTest extends AppHarness {

    @Test
    public void aNewUserLogsInBySmsCodeAndSeesTheProfile() {
        launch();
        tapToolbarIcon();
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        activity.findViewById(R.id.country_code_button).performClick();
        idle();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) picker.findViewById(R.id.text_field_layout)).setText("Swed");
        idle();
        ((View) viewWithText(picker, "Sweden").getParent()).performClick();
        waitUntil("Sweden's code", () -> shows("+46\""));
        // Continuing before a number is typed offers the country code alone.
        activity.findViewById(R.id.continue_button).performClick();
        idle();
        // android.R.id.button2 is the alert's negative button. It declines going on with the bare
        // code and keeps the screen open for typing.
        alertWith("Continue with a phone number that may not be valid? +46").findViewById(android.R.id.button2).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("0701234567");
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
        ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46701234567"));
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        ((EditText) activity.findViewById(R.id.nameEdit)).setText("Greta Garbo");
        activity.findViewById(R.id.continueButton).performClick();
        // The profile the login was asked for
        waitUntil("the profile", () -> activity.findViewById(R.id.user_name_view) != null
                && shows("\"Greta Garbo\"") && shows("+46701234567"));
    }
}
