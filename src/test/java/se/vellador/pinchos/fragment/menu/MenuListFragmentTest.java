/*
 * Opens a venue's menu and answers no to the age question. It then expects soft drinks and food to
 * show while the alcoholic items and the wine category are absent.
 */
package se.vellador.pinchos.fragment.menu;

import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class MenuListFragmentTest extends AppHarness {

    @Test
    public void aGuestUnderTheAgeLimitSeesNoAlcohol() {
        launch();
        // A height above zero means the row has been laid out, which a touch at its position
        // needs.
        waitUntil("the venue list", () -> viewWithText("PINCHOS SÖDERMALM") != null && viewWithText("PINCHOS SÖDERMALM").getHeight() > 0);
        touch(viewWithText("PINCHOS SÖDERMALM"));
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null);
        activity.findViewById(R.id.menu_button).performClick();
        waitUntil("the age question", () -> ageQuestion() != null);
        ageQuestion().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the menu", () -> shows("LEMONADE") && shows("PATATAS BRAVAS"));
        assertNull(viewWithText("RIOJA CRIANZA"));
        assertNull(viewWithText("ESTRELLA DAMM"));
        assertNull(viewWithText("Wine"));
    }
}
