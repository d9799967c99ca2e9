/*
 * Checks the profile of a staff member who has joined the Circus. After login, the user's meta is
 * updated the way the Circus signup form sends it. The profile must then show the staff role, the
 * venue, the phone, the bonus count and the visible Circus banner.
 */
package se.vellador.pinchos.jobs;

import java.util.Collections;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class ProfileTest extends AppHarness {

    @Test
    public void anEmployeeInTheCircusSeesTheStaffProfileWithBonusAndTickets() {
        launch();
        logIn("0700000099", "Eva Staff");
        // Joined the Circus as its signup form sends it
        Runner.run(new UpdateUserMetaTask(Collections.singletonMap("the-circus-terms", "1"), null, null));
        tapToolbarIcon();
        // The number logged in as 0700000099 is shown as +46700000099.
        waitUntil("the staff profile", () -> shows("Waiter | Pinchos Södermalm") && shows("+46700000099")
                && shows("Staff") && shows("0 bonus tapas") && shows("Welcome to the Circus")
                && activity.findViewById(R.id.circus_banner_view).isShown());
    }
}
