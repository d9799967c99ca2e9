package se.vellador.pinchos.jobs;

import android.widget.EditText;

import com.squareup.otto.Bus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.event.HistoryRequestEvent;
import se.vellador.pinchos.fragment.HistoryFragment;

public class UnpaidOrdersTest extends AppHarness {

    @Test
    public void theHistoryListsTheUnpaidOrderAtTheVenue() {
        launch();
        logIn("0701230048", "Hugo History");
        openMenu("PINCHOS SÖDERMALM");
        tapPlus("PATATAS BRAVAS");
        activity.findViewById(R.id.bottom_sheet_peeking_container).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.table_code_edit)).setText("S2");
        activity.findViewById(R.id.order_button).performClick();
        waitUntil("the drink offer", () -> shows("Something to drink with that?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.no_button).performClick();
        waitUntil("the order placed", () -> shows("Your order is empty"));

        // The job starts from its event; nothing in the app posts it.
        ObjectGraphHelper.getObjectGraph().get(Bus.class).post(new HistoryRequestEvent());
        waitUntil("the unpaid order", () -> fragment(HistoryFragment.class) != null && shows("Patatas bravas"));
    }
}
