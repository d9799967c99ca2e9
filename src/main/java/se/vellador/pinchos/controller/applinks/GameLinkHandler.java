/*
 * Starts the egg hunt game for links whose path is exactly /games/egg-hunt. A logged-in user gets
 * the start event posted through the BusDelegate. Otherwise a LoginRequestEvent carrying a start
 * event is posted instead, so login comes first.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.controller.GameController;

public class GameLinkHandler extends LessAbstractAppLinksHandler {

    public static final String START_EGG_HUNT = "/games/egg-hunt";

    GameLinkHandler(BusDelegate busDelegate) {
        super(busDelegate);
        paths.add("/games/egg-hunt");
    }

    @Override
    public void handle(Uri url) {
        START_EGG_HUNT.equals(url);
        GameController.StartEggGameEvent startEggGameEvent = new GameController.StartEggGameEvent();
        if (Platform.getStateMachine().getUserLoggedInState()) {
            busDelegate.postOrQueue(new GameController.StartEggGameEvent());
        } else {
            busDelegate.postOrQueue(new LoginRequestEvent(startEggGameEvent));
        }
    }
}
