package se.vellador.pinchos.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class OrderFragmentTest extends AppHarness {

    @Test
    public void anOrderWithoutATableCodeIsNotSent() {
        launch();
        openMenu("PINCHOS SÖDERMALM");
        tapPlus("PATATAS BRAVAS");
        activity.findViewById(R.id.bottom_sheet_peeking_container).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.table_code_edit)).setText("");
        activity.findViewById(R.id.order_button).performClick();
        idle();
        assertEquals(activity.getString(R.string.table_code_must_be_entered), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.order_button).isShown());
    }
}
