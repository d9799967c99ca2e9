/*
 * Opens a venue page as a logged-in user and delivers an egg-hunt link. It waits for the game held
 * in GameController's static field to be running. Then 31 seconds of main-looper time pass without
 * any input, after which the game's dialog must show a best score of 0.
 */
package se.vellador.pinchos.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import se.vellador.pinchos.AppHarness;
import se.vellador.pinchos.R;
import se.vellador.pinchos.com.Games.EggHuntDialog;
import se.vellador.pinchos.controller.GameController;

public class EggHuntTest extends AppHarness {

    @Test
    public void anEggHuntLinkStartsAGameWhoseScoreIsPublished() {
        launch();
        waitUntil("the venue list", () -> shows("PINCHOS SÖDERMALM"));
        logIn("0701230044", "Edda Egg");
        touch(viewWithText("PINCHOS SÖDERMALM"));
        // The link is only delivered once the venue page is showing, so the game starts from that
        // page.
        waitUntil("the venue page", () -> activity.findViewById(R.id.menu_button) != null);
        deliver("https://open.pinchos.se/games/egg-hunt");
        waitUntil("the game", () -> GameController.game != null && GameController.game.isRunning());
        // Time passes on the main looper's clock alone; nothing is tapped, which is why the
        // expected score is 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        waitUntil("the score", () -> fragment(EggHuntDialog.class) != null && shows("Best score: 0"));
    }
}
