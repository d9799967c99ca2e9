/*
 * Opens the menu, checks that a drink and a dish are listed, and switches category through the
 * picker dialog opened from the current category's row. Back then returns to the venue page, whose
 * name is checked.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

/** A venue's menu, its categories, and back to the venue page. */
public class MenuTest extends AppHarness {

    @Test
    public void theMenuShowsTheDrinksAndFoodOfTheVenueByCategory() {
        launch();
        openMenu("PINCHOS SÖDERMALM");
        waitUntil("drinks and food", () -> shows("RIOJA CRIANZA") && shows("PATATAS BRAVAS"));

        ((View) viewWithText("Wine").getParent()).performClick();
        waitUntil("the category picker", () -> shows("Beer and soft drinks"));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The option is searched inside the dialog's decor view, because dialog views sit outside
        // the activity's hierarchy.
        viewWithText(picker, "Beer and soft drinks").performClick();
        waitUntil("the beers", () -> shows("ESTRELLA DAMM"));

        activity.onBackPressed();
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null);
        // Checked once the menu button is found, so the venue name is read on the page that back
        // returned to.
        assertTrue(shows("PINCHOS SÖDERMALM"));
    }
}
