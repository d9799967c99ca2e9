/*
 * Opens a product through a menu link as a logged-in guest with no stored table code, then taps
 * order now in the product dialog. It answers the table code question and checks that the server
 * receives exactly one order line.
 */
package se.vellador.pinchos.fragment.menu;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.Received;

public class ShowProductDialogFragmentTest extends AppHarness {

    @Test
    public void orderNowWithoutAStoredTableCodeAsksForOne() {
        launch();
        logIn("0701234512", "Olle Ordernow");
        deliver("https://open.pinchos.se/menu/so-gambas?venueId=sodermalm&source=poster");
        waitUntil("the product", () -> shows("GAMBAS AL AJILLO") && shows("Order now"));
        // The button is looked up in the fragment's dialog rather than the activity, because the
        // dialog has its own window.
        fragment(ShowProductDialogFragment.class).getDialog().findViewById(R.id.add_to_order_button).performClick();
        waitUntil("the table code question", () -> shows(activity.getString(R.string.your_table_code)));
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) question.findViewById(R.id.input)).setText(" S3 ");
        // The code was typed with surrounding spaces, and the recorded order shows it trimmed.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the order", () -> !Received.orders(server()).isEmpty());
        assertEquals(Collections.singletonList("sodermalm S3: so-gambas x1"), Received.orders(server()));
    }
}
