/*
 * Immutable request carrying one withBonus flag, fixed at construction.
 */
package se.vellador.pinchos.event;

public class FetchUnpaidOrdersRequestEvent {
    private final boolean withBonus;

    public FetchUnpaidOrdersRequestEvent (boolean withBonus) {
        this.withBonus = withBonus;
    }

    public boolean isWithBonus() {
        return withBonus;
    }
}
