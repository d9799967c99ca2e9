/*
 * Drives the menu from two kinds of link. A product link opens a product dialog over the menu. An
 * offered-product link opens a dialog whose title comes from the link's title parameter. The order
 * badge's text is read after each plus, minus and yes to follow the count.
 */
package se.vellador.pinchos.jobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

/** A product by link, its + and - buttons, and the count on the order sheet. */
public class ProductTest extends AppHarness {

    @Test
    public void aProductLinkShowsTheProductAndItsButtonsCountTheOrder() {
        launch("https://open.pinchos.se/menu/so-patatas?venueId=sodermalm");
        waitUntil("the product", () -> shows("PATATAS BRAVAS") && shows("Order now"));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        waitUntil("the menu", () -> shows("Allergic?"));

        tapPlus("PATATAS BRAVAS");
        tapPlus("PATATAS BRAVAS");
        // The minus button that follows is found three parents above the product name, inside that
        // product's row.
        waitUntil("two on the order", () -> "2".equals(viewText(R.id.order_badge)));
        ((android.view.View) viewWithText("PATATAS BRAVAS").getParent().getParent().getParent())
                .findViewById(R.id.subbutton).performClick();
        waitUntil("one on the order", () -> "1".equals(viewText(R.id.order_badge)));

        // The title parameter Fresh%20today arrives URL-decoded as the dialog text "Fresh today".
        deliver("https://open.pinchos.se/show-product?id=so-gambas&title=Fresh%20today");
        waitUntil("the offered product", () -> shows("Fresh today") && shows("Gambas al ajillo"));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        waitUntil("two on the order", () -> "2".equals(viewText(R.id.order_badge)));
    }

    /**
     * Returns the text of a TextView by id, so the badge is compared as the string "2" and not as
     * a number.
     */
    private String viewText(int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
