/*
 * Carries the bonus choice made when continuing from the bonus payment step.
 */
package se.vellador.pinchos.event.payments;

public class BonusPaymentFragmentContinueEvent {

    public boolean useBonus;

    public BonusPaymentFragmentContinueEvent(boolean useBonus) {
        this.useBonus = useBonus;
    }
}
