/*
 * Modal behaviour that needs both button titles and, when built, can be cancelled neither by back
 * nor by a background tap.
 */
package se.vellador.pinchos.model;

public class XSaleBehaviourModel extends ModalBehaviourModel {

    public XSaleBehaviourModel(String positiveButton, String negativeButton) throws IllegalArgumentException {
        super (positiveButton, negativeButton);

        // Runs after super, which rejects only the case where both titles are null; this check
        // also rejects a single null title.
        if (positiveButton == null || negativeButton == null) {
            throw new IllegalArgumentException("Netiher postive or negative button titles can be null");
        }

        setCancelable(false);
        setCancelOnBackgroundTap(false);

    }

}
