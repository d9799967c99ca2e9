/*
 * Tries to order with an empty table code and expects a toast asking for one, with the order
 * button still on screen because nothing was sent.
 */
package se.vellador.pinchos.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class OrderFragmentTest extends AppHarness {

    @Test
    public void anOrderWithoutATableCodeIsNotSent() {
        launch();
        tapOrder("PINCHOS SÖDERMALM", "PATATAS BRAVAS", "");
        idle();
        assertEquals(activity.getString(R.string.table_code_must_be_entered), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.order_button).isShown());
    }
}
