/*
 * A Circus member saves marketing consent and contact channels in the profile settings. The
 * channel switches stay disabled until consent is given. After consent, push and email are turned
 * on and SMS is left off, and Next saves the settings. Reopening the settings must show the same
 * choices.
 */
package se.vellador.pinchos.jobs;

import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;

import java.util.Collections;

import org.junit.Test;

import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;

public class SettingsTest extends AppHarness {

    @Test
    public void aMemberSavesConsentAndChannels() {
        launch();
        logIn("0701110027", "Sally Settings");
        // Joined the Circus as its signup form sends it
        Runner.run(new UpdateUserMetaTask(Collections.singletonMap("the-circus-terms", "1"), null, null));
        tapToolbarIcon();
        waitUntil("the settings button", () -> activity.findViewById(R.id.settings_button) != null
                && activity.findViewById(R.id.settings_button).isShown());
        activity.findViewById(R.id.settings_button).performClick();
        // Titles come from string resources, so the test follows the app's own wording.
        String consent = activity.getString(R.string.communication_consent_text);
        waitUntil("the settings", () -> viewWithText(consent) != null);
        // Without consent no channel can be chosen
        assertFalse(switchOf(activity.getString(R.string.notify_via_sms)).isEnabled());
        // Consent is switched on first because the channels can't be chosen without it; SMS is
        // left off on purpose.
        switchOf(consent).performClick();
        switchOf(activity.getString(R.string.notify_via_push)).performClick();
        switchOf(activity.getString(R.string.notify_via_email)).performClick();
        activity.findViewById(R.id.next_button).performClick();
        // The consent text disappearing means the settings have closed back to the profile.
        waitUntil("the profile", () -> viewWithText(consent) == null);
        activity.findViewById(R.id.settings_button).performClick();
        // The reopened settings must show consent, push and email on and SMS off.
        waitUntil("the saved settings", () -> viewWithText(consent) != null && switchOf(consent).isChecked()
                && switchOf(activity.getString(R.string.notify_via_push)).isChecked()
                && !switchOf(activity.getString(R.string.notify_via_sms)).isChecked()
                && switchOf(activity.getString(R.string.notify_via_email)).isChecked());
    }

    /**
     * Finds the switch under the title's parent, so each row's title and switch_view must share
     * that parent.
     */
    private CompoundButton switchOf(String title) {
        return ((android.view.View) viewWithText(title).getParent()).findViewById(R.id.switch_view);
    }
}
