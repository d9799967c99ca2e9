/*
 * Opens a menu through a link and says yes to the age question. It then picks allergens in the
 * settings and checks that back returns to a menu marked for egg.
 */
package se.vellador.pinchos.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class AllergenSettingsTest extends AppHarness {

    @Test
    public void aChosenAllergenMarksTheMenu() {
        launch("https://open.pinchos.se/menu?venueId=sodermalm");
        // The age limit of 18 is formatted into the text of the yes answer.
        String yes = activity.getString(R.string.alcohol_eligible_yes, 18);
        waitUntil("the age question", () -> answer(yes) != null);
        answer(yes).performClick();
        waitUntil("the menu", () -> shows("PATATAS BRAVAS"));
        ((View) viewWithText(activity.getString(R.string.allergic)).getParent()).performClick();
        // The click above went to the parent row of the allergic label, which opens the settings.
        waitUntil("the allergen settings", () -> viewWithText("Egg") != null);
        ((CompoundButton) viewWithText("Egg")).performClick();
        // A choice made after the settings were paused and resumed keeps the earlier ones.
        controller.pause().resume();
        ((CompoundButton) viewWithText("Nuts")).performClick();
        activity.onBackPressed();
        waitUntil("the marked menu", () -> shows("#allergen_label \"  egg\""));
    }

    /**
     * Searches every dialog Robolectric recorded as shown, skipping those no longer showing, and
     * returns the first view with the text. It returns null otherwise, so it can serve as a wait
     * condition.
     */
    private static View answer(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && viewWithText(dialog.getWindow().getDecorView(), text) != null) {
                return viewWithText(dialog.getWindow().getDecorView(), text);
            }
        }
        return null;
    }
}
