/*
 * Carries a flag telling subscribers whether a bonus should be used.
 */
package se.vellador.pinchos.event.payments;

public class UseBonusEvent {

    public boolean useBonus;

    public UseBonusEvent(boolean useBonus) {
        this.useBonus = useBonus;
    }
}
