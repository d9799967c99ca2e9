/*
 * Runs one timed egg hunt round and reports it over an Otto bus. start stamps a 30 second window
 * and schedules finish on a Handler. Each clicked egg adds points and posts UPDATED. finish posts
 * ENDED, publishes the score through EggHuntClient and then resets. quit posts ENDED and cancels
 * the timer without resetting. isRunning can only be true after start has set both times.
 */
package se.vellador.pinchos.util;

import android.os.Handler;

import com.squareup.otto.Bus;

import java.util.Date;
import java.util.Random;

import se.vellador.pinchos.com.Games.EggHuntClient;
import se.vellador.pinchos.controller.GameController;
import se.vellador.pinchos.model.Egg;

public class EggGame implements GameController.Game {

    public static final int GAME_LENGTH = 30;
    public static final int MAX_NUMBER_OF_EGGS = 150;
    public static final int MIN_NUMBER_OF_EGGS = 100;
    public EggHuntClient gameClient;

    private Date startTime;
    private Handler handler;
    private Runnable finishGame; //So we can cancel delays
    private int points;
    private int eggsRemoved = 0;
    private int numberOfEggsPerMenu;
    private String venueName;
    private Date endTime;

    public EggGame(EggHuntClient gameClient, String venueName){
        this.gameClient = gameClient;
        numberOfEggsPerMenu = MIN_NUMBER_OF_EGGS + new Random().nextInt(MAX_NUMBER_OF_EGGS - MIN_NUMBER_OF_EGGS);//number of eggs for innitial menu
        // new Handler() binds to the Looper of the constructing thread, so the game must be built
        // on a thread that has one; finish later runs on that thread.
        handler = new Handler();
        this.venueName = venueName;
    }

    public String getVenueName() {
        return venueName;
    }

    public int getEggsClicked() {
        return eggsRemoved;
    }

    /**
     * Returns a value from 2*depth to 3*depth-1: depth 3 gives 6 to 8. depth must be positive,
     * because nextInt(0) throws IllegalArgumentException.
     */
    public int numberOfEggsForMenu(int depth){
        return depth * 2 + new Random().nextInt(depth);
    }


    public void onEggClicked(Bus bus, Egg egg) {
        if(egg != null) {
            addPoints(bus, egg.points);
            eggsRemoved++;
        }
    }

    @Override
    public boolean isRunning(){
        // Both bounds are strict and both dates must be set, so this is false before start, after
        // reset, and at the exact start millisecond.
        return startTime != null && endTime != null && new Date().after(startTime) && new Date().before(endTime);
    }

    public void start(final Bus bus){
        startTime = new Date();
        // GAME_LENGTH is in seconds, so 30 * 1000 gives a 30000 ms window.
        endTime = new Date(startTime.getTime() + GAME_LENGTH * 1000);
        points = 0;

        finishGame = new Runnable() {
            @Override
            public void run() {
                finish(bus);
            }
        };

        // The delay equals GAME_LENGTH in milliseconds, so finish runs as isRunning turns false.
        handler.postDelayed(finishGame, GAME_LENGTH * 1000); //30 seconds game
        bus.post(new EggGameEvent(this, EggGameEvent.GameStatus.STARTED));

    }

    public void finish(Bus bus) {
        bus.post(new EggGameEvent(this, EggGameEvent.GameStatus.ENDED));
        // The score is published before reset, which zeroes points and clears venueName, so the
        // client still sees the round's values.
        gameClient.publishScore(this);
        reset(bus);
    }

    public void quit(Bus bus){
        bus.post(new EggGameEvent(this, EggGameEvent.GameStatus.ENDED));
        // quit leaves points, times and venue in place; only a later reset or start replaces them.
        handler.removeCallbacks(finishGame);
    }

    @Override
    public void reset(Bus bus) {
        points = 0;
        startTime = null;
        endTime = null;
        eggsRemoved = 0;
        venueName = null;
        // Removing the pending runnable stops an earlier timer from calling finish after a reset.
        if(finishGame != null) {
            handler.removeCallbacks(finishGame);
            finishGame = null;
        }
    }

    public Date getEndTime() {
        return endTime;
    }

    private int addPoints(int pointsToAdd){
        points = points + pointsToAdd;
        return points;
    }



    @Override
    public int getPoints(){
        return points;
    }

    @Override
    public void addPoints(Bus bus, int p) {
        points = points + p;
        bus.post(new EggGameEvent(EggGame.this, EggGameEvent.GameStatus.UPDATED));
    }


    /**
     * Bus event carrying the game and its new status. Subscribers read the live game object, not a
     * snapshot of its points.
     */
    public static class EggGameEvent {
        EggGame eggGame;
        GameStatus gameStatus;

        public EggGame getEggGame() {
            return eggGame;
        }

        public GameStatus getGameStatus() {
            return gameStatus;
        }

        public EggGameEvent(EggGame eggGame, GameStatus gameStatus) {
            this.eggGame = eggGame;
            this.gameStatus = gameStatus;
        }

        public enum  GameStatus {
            STARTED,
            RESUMED,
            UPDATED,
            ENDED;
        }
    }
}
