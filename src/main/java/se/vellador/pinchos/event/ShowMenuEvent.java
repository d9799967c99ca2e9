package se.vellador.pinchos.event;

/**
 * Request to show the menu, with a flag saying whether to pop back.
 */
public class ShowMenuEvent {
    private boolean popBack;

    public ShowMenuEvent(boolean popBack) {
        this.popBack = popBack;
    }

    public boolean shouldPopBack() {
        return popBack;
    }
}
