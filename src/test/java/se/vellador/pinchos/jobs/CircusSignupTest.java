package se.vellador.pinchos.jobs;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class CircusSignupTest extends AppHarness {

    @Test
    public void signupLinkLogsInThenJoinsTheCircusAndTheWelcomeTicketShows() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        launch("https://open.pinchos.se/the-circus/signup");
        try {
            waitUntil("the start page", () -> shows("Members get"));
            activity.findViewById(R.id.next_button).performClick();
            waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
            ((EditText) activity.findViewById(R.id.text_field_layout)).setText("+46701112244");
            idle();
            activity.findViewById(R.id.continue_button).performClick();
            waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
            ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46701112244"));
            activity.findViewById(R.id.continueButton).performClick();
            waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
            ((EditText) activity.findViewById(R.id.nameEdit)).setText("Greta Garbo");
            activity.findViewById(R.id.continueButton).performClick();
            waitUntil("the start page again", () -> shows("Members get") && Platform.getStateMachine().hasRegisteredUser());
            activity.findViewById(R.id.next_button).performClick();
            waitUntil("the form", () -> shows("Tell us a little about yourself"));
            field("E-mail").setText("greta@example.com");
            pickBirthday("05/01/1990");
            ((CompoundButton) activity.findViewById(R.id.switch_view)).setChecked(true);
            activity.findViewById(R.id.next_button).performClick();
            waitUntil("the consent page", () -> shows("Stay in touch"));
            activity.findViewById(R.id.next_button).performClick();
            waitUntil("the venue list", () -> activity.findViewById(R.id.listView) != null);
            waitUntil("the membership check", () -> Platform.getStateMachine().inTheCircus());
            tapToolbarIcon();
            waitUntil("the welcome ticket in the profile", () -> shows("Welcome to the Circus"));
        } finally {
            System.out.println("SCREEN1\n" + screen());
        }
    }

    /** Types the date into the date picker that the Birthday field opens (the en-US form). */
    void pickBirthday(String date) {
        field("Birthday").performClick();
        idle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((TextInputLayout) picker.findViewById(com.google.android.material.R.id.mtrl_picker_text_input_date)).getEditText().setText(date);
        idle();
        picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
        idle();
    }

    /** The text box under a form field's title. */
    EditText field(String title) {
        View row = (View) viewWithText(title).getParent();
        return ((TextInputLayout) row.findViewById(R.id.text_field_layout)).getEditText();
    }
}
