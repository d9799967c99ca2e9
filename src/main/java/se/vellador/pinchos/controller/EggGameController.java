/*
 * Contract for reading the egg game's high and latest scores and saving a new score.
 */
package se.vellador.pinchos.controller;

public interface EggGameController {

    int getHighScoreEggGame();

    int getLatestScoreEggGame();

    void saveScoreEggGame(int score);

}
