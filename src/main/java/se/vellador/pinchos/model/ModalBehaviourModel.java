/*
 * Holds a modal's button titles and its two cancel flags, both of which start false. The
 * constructor rejects a modal with no titles at all. showsNegativeButton treats a null negative
 * title as meaning no negative button.
 */
package se.vellador.pinchos.model;

public class ModalBehaviourModel {

    String positiveButton;
    String negativeButton;

    boolean cancelable = false;
    boolean cancelOnBackgroundTap = false;

    public ModalBehaviourModel(String positiveButton, String negativeButton) throws IllegalArgumentException {

        // A single null title is accepted, so ("OK", null) gives a modal for which
        // showsNegativeButton returns false.
        if (positiveButton == null && negativeButton == null) {
            throw new IllegalArgumentException("Postive and negative button titles can't both be null at the same time.");
        }

        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isCancelOnBackgroundTap() {
        return cancelOnBackgroundTap;
    }

    public void setCancelOnBackgroundTap(boolean cancelOnBackgroundTap) {
        this.cancelOnBackgroundTap = cancelOnBackgroundTap;
    }

    public boolean showsNegativeButton() {
        return getNegativeButton() != null;
    }

}
