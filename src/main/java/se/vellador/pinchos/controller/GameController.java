/*
 * Runs at most one easter-egg game at a time and routes bus events to it. The current game is kept
 * in a static field, so it outlives any one controller and is shared by every instance. The
 * controller listens on the bus only while MainActivity is resumed: it registers on resume and
 * unregisters on pause, so events posted in between are not handled here.
 */
package se.vellador.pinchos.controller;

import android.app.Activity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.model.BillableImpl;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.com.Games.EggHuntClient;
import se.vellador.pinchos.event.AppLinkNavigationEvent;
import se.vellador.pinchos.event.EasterEggClickedEvent;
import se.vellador.pinchos.util.EggGame;

public class GameController implements AppActivityState.AppStateListener, EggGameController{

    public static Game game;
    @Inject
    Bus bus;

    public GameController() {
        // Injects first so that bus is set before any resume callback tries to register with it.
        ObjectGraphHelper.inject(this);
        AppActivityState.registerListener(this);
    }

    @Subscribe
    public void onEggGameInit(EggHuntClient.EggHuntInitEvent event) {


        // Quits any previous game before replacing it, so only one game runs at a time.
        if(game != null) {
            game.quit(bus);
        }

        game = new EggGame(event.getClient(), event.getVenue());
        game.start(bus);
    }

    public static class StartEggGameEvent {};

    @Subscribe
    public void onStartEggGame(StartEggGameEvent event) {
        if(game != null && game.isRunning()) {
            game.quit(bus);
        }
        new EggHuntClient().initEggHunt();
    }

    @Subscribe
    public void onEggGameEvent(EggGame.EggGameEvent event) {
        if(event.getGameStatus() == EggGame.EggGameEvent.GameStatus.STARTED ) {
             bus.post(new AppLinkNavigationEvent("/go-to-drinks"));
        }
        if(event.getGameStatus() == EggGame.EggGameEvent.GameStatus.ENDED) {
            // Clears the static field only when the ended game is the current one, so a late end
            // event from an older game does not drop a newer game.
            if(event.getEggGame() != null && game instanceof EggGame && event.getEggGame().equals((EggGame)game)) {
                game = null;
            }
            bus.post(new BillableImpl.ClearBillableEvent());
        }
    }


    @Subscribe
    public void onEasterEggClicked(EasterEggClickedEvent event) {

        if(game instanceof EggGame) {
            ((EggGame)game).onEggClicked(bus, event.getEgg());
        }

    }

    @Override
    public void onAppResumed(Activity activity) {
        if(activity instanceof MainActivity) {
            bus.register(this);

            // Tells listeners that a running egg game is back once the app returns to
            // MainActivity.
            if(game != null && game.isRunning() && game instanceof EggGame) {
                bus.post(new EggGame.EggGameEvent((EggGame)game, EggGame.EggGameEvent.GameStatus.RESUMED));
            }
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        if(activity instanceof MainActivity) {
            bus.unregister(this);
        }
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {}

    @Override
    public void onActivityWillStop(Activity activity) {}

    public interface Game {
        void start(Bus bus);
        void reset(Bus bus);
        void quit(Bus bus);
        void finish(Bus bus);
        void addPoints(Bus bus, int points);
        int getPoints();
        boolean isRunning();

    }

    @Override
    public int getHighScoreEggGame() {
        return 0;
    }

    @Override
    public void saveScoreEggGame(int points) {

    }

    @Override
    public int getLatestScoreEggGame() {
        return 0;
    }



}
