package se.rensavia.silentorder.app.platform.app2app.lib.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LoginSlidesTest extends AppHarness {

    @Test
    public void anEmptyOrWrongCodeAndAnEmptyNameAreRefused() {
        launch();
        tapToolbarIcon();
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("+46701110024");
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
        EditText code = activity.findViewById(R.id.codeEdit);
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(activity.getString(R.string.empty_code_error), code.getError().toString());

        code.setText("000000".equals(server().loginCode("+46701110024")) ? "000001" : "000000");
        activity.findViewById(R.id.continueButton).performClick();
        String expired = activity.getString(R.string.login_request_has_expired);
        waitUntil("the refusal", () -> shows(expired));
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(android.R.string.ok)).performClick();
        waitUntil("the phone number screen again", () -> activity.findViewById(R.id.codeEdit) == null
                && activity.findViewById(R.id.text_field_layout) != null);

        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("+46701110024");
        idle();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the SMS code screen", () -> activity.findViewById(R.id.codeEdit) != null);
        ((EditText) activity.findViewById(R.id.codeEdit)).setText(server().loginCode("+46701110024"));
        activity.findViewById(R.id.continueButton).performClick();
        waitUntil("the name screen", () -> activity.findViewById(R.id.nameEdit) != null);
        activity.findViewById(R.id.continueButton).performClick();
        assertEquals(activity.getString(R.string.name_not_entered),
                ((EditText) activity.findViewById(R.id.nameEdit)).getError().toString());
    }
}
