/*
 * A new member claims the welcome ticket's bonus tapa, orders two items at a table, pays with the
 * bonus applied, and earns points on the rest. The bonus is claimed and seen in the profile before
 * ordering. On the bill it is offered and the amount to pay comes to 95 kr. After a
 * provider-confirmed payment and a skipped survey, the profile shows how far that amount leaves
 * the member from the next bonus tapa.
 */
package se.vellador.pinchos.jobs;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class LoyaltyTest extends AppHarness {

    @Test
    public void aMemberPaysATapaWithABonusTapaAndEarnsPointsOnTheRest() {
        launch();
        logIn("0701112277", "Lo Loyal");
        joinTheCircus();
        // the welcome ticket's level
        tapToolbarIcon();
        waitUntil("the welcome ticket", () -> shows("Welcome to the Circus"));
        tap(viewWithText("Welcome to the Circus"));
        waitUntil("the ticket", () -> activity.findViewById(R.id.claim_button) != null);
        activity.findViewById(R.id.claim_button).performClick();
        waitUntil("the claimed ticket", () -> shows("Claimed"));
        activity.onBackPressed();
        waitUntil("the bonus tapa in the profile", () -> shows("1 bonus tapas"));
        activity.onBackPressed();

        openMenu("PINCHOS SÖDERMALM");
        tapPlus("PATATAS BRAVAS");
        tapPlus("RIOJA CRIANZA");
        activity.findViewById(R.id.bottom_sheet_peeking_container).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.table_code_edit)).setText("S12");
        activity.findViewById(R.id.order_button).performClick();
        // The empty-state container is shown once the order has been sent.
        waitUntil("the order sent", () -> activity.findViewById(R.id.empty_state_text_container).isShown());
        ((android.view.View) viewWithText("Pay").getParent()).performClick();
        waitUntil("the bill", () -> activity.findViewById(R.id.app_payment_button).isEnabled());
        activity.findViewById(R.id.app_payment_button).performClick();
        // Both are awaited together: the bonus line must be shown and the amount already reduced.
        // text() turns the no-break space into a plain one so that 95 kr compares equal.
        waitUntil("the bonus tapa on the bill", () -> shows("Use 1 bonus tapas") && text(R.id.to_pay_amount_label).equals("95 kr"));
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the tip", () -> activity.findViewById(R.id.no_tip_button) != null);
        // Choosing no tip keeps the paid amount at 95 kr, which the points check at the end relies
        // on.
        activity.findViewById(R.id.no_tip_button).performClick();
        activity.findViewById(R.id.continue_button).performClick();
        waitUntil("the payment methods", () -> activity.findViewById(R.id.payment_method_picker_fragment) != null
                && ((ViewGroup) activity.findViewById(R.id.payment_method_picker_fragment).findViewById(R.id.recycler_view)).getChildCount() > 0);
        payConfirmedByProvider();
        waitWhileTimePasses("the survey", () -> activity.findViewById(R.id.skip_button) != null);
        activity.findViewById(R.id.skip_button).performClick();
        // The expected line follows from the 95 kr paid; a tip or a different bonus would change
        // it.
        waitWhileTimePasses("the points of the paid 95 kr", () -> shows("5 points to the next bonus tapas"));
    }

    /** The text of the view with this id, with the no-break spaces of amounts as plain spaces. */
    String text(int id) {
        // Every U+00A0 becomes a plain space, so a label of 95, no-break space, kr reads 95 kr.
        // Other whitespace is left as it is.
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }
}
