/*
 * Checks the layout a golden ticket view model falls back to when it is given a ticket with
 * nothing set: a vertical column showing one item per screen.
 */
package se.vellador.pinchos.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import se.vellador.pinchos.enduserclient.model.GoldenTicket;

@RunWith(RobolectricTestRunner.class)
public class GoldenTicketViewModelTest {

    @Test
    public void aTicketWithoutASpecIsLaidOutOnePerScreenInAColumn() {
        GoldenTicketViewModel model = new GoldenTicketViewModel(RuntimeEnvironment.getApplication());
        model.setGoldenTicket(new GoldenTicket());
        assertFalse(model.isHorizontal());
        // The zero delta demands exactly 1.0.
        assertEquals(1.0, model.getItemsPerScreen(), 0);
    }
}
