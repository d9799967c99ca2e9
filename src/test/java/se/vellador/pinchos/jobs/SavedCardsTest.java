/*
 * A card payment confirmed by the provider leaves a saved card on the user. The test removes that
 * card from the profile's card sheet and confirms the alert. It waits until the user's payment
 * profiles are empty, then reopens the sheet to see the empty state.
 */
package se.vellador.pinchos.jobs;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.server.ProviderConfirmation;

public class SavedCardsTest extends AppHarness {

    @Test
    public void aCardSavedByPayingIsRemovedFromTheProfile() {
        launch();
        logIn("0701234567", "Ana");
        orderAtTable("PINCHOS SÖDERMALM", "RIOJA CRIANZA", "S1");
        openCardPage();
        // Confirms payment-2 at the fake server directly, without acting on the card page.
        ProviderConfirmation.markPaid(server(), "payment-2");
        leavePostPay();
        // the profile's cards
        tapToolbarIcon();
        waitUntil("the profile", () -> activity.findViewById(R.id.cards_button) != null);
        activity.findViewById(R.id.cards_button).performClick();
        waitUntil("the saved card", () -> viewWithText(sheet(), "CARD 4571 •••• •••• 4242") != null);
        viewWithText(sheet(), "CARD 4571 •••• •••• 4242").performClick();
        idle();
        // button1 is the alert's positive button, which confirms the removal.
        alertWith("Do you really want to remove the card?").findViewById(android.R.id.button1).performClick();
        waitUntil("the card removed", () -> Platform.getStateMachine().getUser().getPaymentProfiles().isEmpty());

        activity.findViewById(R.id.cards_button).performClick();
        waitUntil("no saved cards", () -> shows("YOU HAVE NO SAVED CARDS"));
    }

    /**
     * Looks up the sheet by its tag on each call, so it follows the sheet when it is reopened.
     */
    private View sheet() {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CardManagementBottomSheet")).getDialog().getWindow().getDecorView();
    }
}
