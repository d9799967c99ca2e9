/*
 * A new member opens the welcome ticket from the profile and claims it. After going back, the
 * member finds one bonus tapa credited.
 */
package se.vellador.pinchos.jobs;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class GoldenTicketsTest extends AppHarness {

    @Test
    public void aMemberClaimsTheWelcomeTicketAndGetsABonusTapa() {
        launch();
        logIn("0701112266", "Gus Gold");
        joinTheCircus();
        tapToolbarIcon();
        waitUntil("the welcome ticket", () -> shows("Welcome to the Circus"));
        tap(viewWithText("Welcome to the Circus"));
        // The claim button must be present and the ticket's text shown before the claim is made.
        waitUntil("the ticket", () -> activity.findViewById(R.id.claim_button) != null && shows("Claim your ticket and get one level"));
        activity.findViewById(R.id.claim_button).performClick();
        waitUntil("the claimed ticket", () -> shows("Claimed"));
        // Back returns to the profile, where the bonus count is read after the claim.
        activity.onBackPressed();
        waitUntil("the bonus tapa in the profile", () -> shows("1 bonus tapas"));
    }
}
