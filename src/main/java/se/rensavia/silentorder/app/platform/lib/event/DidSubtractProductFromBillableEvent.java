/*
 * Event carrying the Orderable affected by a subtraction. The field is package-visible and not
 * final, so code in the same package can replace it after construction.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;

public class DidSubtractProductFromBillableEvent {
    Orderable orderable;

    public DidSubtractProductFromBillableEvent(Orderable orderable){
        this.orderable = orderable;
    }

    public Orderable getOrderable() {
        return orderable;
    }
}
