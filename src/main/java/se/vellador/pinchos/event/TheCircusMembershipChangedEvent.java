/*
 * Carries the new membership state as a public boolean flag.
 */
package se.vellador.pinchos.event;

public class TheCircusMembershipChangedEvent {
    public boolean inTheCircus;

    public TheCircusMembershipChangedEvent(boolean inTheCircus) {
        this.inTheCircus = inTheCircus;
    }
}
