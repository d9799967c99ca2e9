/*
 * Carries a dialog fragment together with a fragment manager and a container id, so one event
 * holds everything a subscriber needs to display that dialog.
 */
package se.vellador.pinchos.event.payments;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class PaymentDialogEvent {

    public int containerId;
    public FragmentManager fragmentManager;
    public DialogFragment dialogFragment;

    public PaymentDialogEvent(int containerId, FragmentManager fragmentManager, DialogFragment dialogFragment) {
        this.containerId = containerId;
        this.fragmentManager = fragmentManager;
        this.dialogFragment = dialogFragment;
    }
}
