/*
 * Edits a member's four-field profile form, checks that a malformed e-mail keeps the form open,
 * then saves and reopens the form to see the stored values. Membership is set directly with a
 * user-meta task before the profile opens, which is what makes the Circus banner and this form
 * appear. Fields are found by walking the fragment container for shown EditTexts. Their order in
 * that walk is the order the indexes below rely on.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class EditProfileTest extends AppHarness {

    @Test
    public void aMemberEditsTheProfileForm() {
        launch();
        logIn("0701110028", "Carl Circus");
        // Joined the Circus as its signup form sends it
        Runner.run(new UpdateUserMetaTask(Collections.singletonMap("the-circus-terms", "1"), null, null));
        tapToolbarIcon();
        waitUntil("the Circus profile", () -> activity.findViewById(R.id.circus_banner_view) != null
                && activity.findViewById(R.id.circus_banner_view).isShown());
        activity.findViewById(R.id.user_name_view).performClick();
        // Waits for exactly four shown fields. The indexes used below depend on the order of the
        // layout's children.
        waitUntil("the profile form", () -> editTexts().size() == 4);
        List<EditText> fields = editTexts();
        fields.get(0).setText("Carl");
        fields.get(1).setText("Circus");
        fields.get(2).setText("carl@example");
        fields.get(3).setText(activity.getString(R.string.gender_male));
        // A malformed e-mail is submitted first, so that the rule checked next can keep the form
        // open.
        activity.findViewById(R.id.next_button).performClick();
        idle();
        // A malformed e-mail keeps the form open
        assertEquals(4, editTexts().size());
        fields.get(2).setText("carl@example.com");
        activity.findViewById(R.id.next_button).performClick();
        // No shown EditText left means the form closed after the valid save.
        waitUntil("the profile", () -> editTexts().isEmpty());
        activity.findViewById(R.id.user_name_view).performClick();
        // Reopening the form shows the stored e-mail and gender, proving the values were saved and
        // not only typed.
        waitUntil("the saved profile", () -> shows("carl@example.com") && shows(activity.getString(R.string.gender_male)));
    }

    private List<EditText> editTexts() {
        // The list is built fresh on each call, so each check sees the fields shown at that
        // moment.
        List<EditText> found = new ArrayList<>();
        collect(activity.findViewById(R.id.fragContainer), found);
        return found;
    }

    private static void collect(View view, List<EditText> found) {
        // isShown leaves out fields that are hidden themselves or sit under a hidden ancestor.
        if (view instanceof EditText && view.isShown()) {
            found.add((EditText) view);
        }
        // Recurses depth-first into every child in index order. For a view that is not a ViewGroup
        // the loop condition fails at once, so leaves end the walk.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
