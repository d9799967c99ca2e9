/*
 * Renames a logged-in user from the profile's name view through a sheet dialog, then waits for the
 * new name and its initials to show.
 */
package se.vellador.pinchos.jobs;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class EditNameTest extends AppHarness {

    @Test
    public void aUserRenamesThemselfFromTheProfile() {
        launch();
        logIn("0701110026", "Edit Me");
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.user_name_view) != null);
        activity.findViewById(R.id.user_name_view).performClick();
        idle();
        // The sheet's views are reached through the dialog's decor view, because they are not part
        // of the activity's hierarchy.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) sheet.findViewById(R.id.nameEdit)).setText("Edith Renamed");
        sheet.findViewById(R.id.save_button).performClick();
        // ER is the initials of the new name, so both the full name and the derived initials must
        // update.
        waitUntil("the new name", () -> shows("Edith Renamed") && shows("ER"));
    }
}
