/*
 * Immutable event reporting that a sticky header was touched, identified by an int id.
 */
package se.vellador.pinchos.event;

public class StickyHeaderTouchedEvent {
    private final int id;

    public StickyHeaderTouchedEvent(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
