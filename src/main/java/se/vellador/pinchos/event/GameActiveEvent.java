/*
 * Names the active game; isEggGame compares it with EGG_GAME.
 */
package se.vellador.pinchos.event;

public class GameActiveEvent {
    public static final String EGG_GAME = "egg";

    private final String game;

    public GameActiveEvent(String game) {
        this.game = game;
    }

    public String getGame() {
        return game;
    }

    /**
     * Matches "egg", "EGG" or "Egg"; a null game throws NullPointerException.
     */
    public boolean isEggGame() {
        return game.equalsIgnoreCase(EGG_GAME);
    }
}
