/*
 * Enters a too-short phone number and sees the format error as it is typed, then continues anyway
 * through the app's question. It expects the server to refuse the number with the same format
 * message while the phone number screen stays.
 */
package se.vellador.pinchos.fragment.login;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LoginPhoneNumberFragmentTest extends AppHarness {

    @Test
    public void anInvalidNumberIsQuestionedAndThenRefusedByTheServer() {
        launch();
        tapToolbarIcon();
        waitUntil("the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
        ((EditText) activity.findViewById(R.id.text_field_layout)).setText("55512");
        String wrongFormat = activity.getString(R.string.invalid_phone_format);
        waitUntil("the format error", () -> viewWithText(wrongFormat) != null);
        activity.findViewById(R.id.continue_button).performClick();
        idle();
        // The question is the latest dialog, and its decor view limits the text lookups to that
        // dialog.
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The question quotes the number as the app formatted it, with a plus and a prefix before
        // the typed digits.
        waitUntil("the question", () -> viewWithText(question,
                activity.getString(R.string.continue_with_invalid_phone_number_text) + " +155512") != null);
        viewWithText(question, activity.getString(android.R.string.yes)).performClick();
        waitUntil("the server's refusal", () -> viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wrongFormat) != null);
        waitUntil("still the phone number screen", () -> activity.findViewById(R.id.text_field_layout) != null);
    }
}
