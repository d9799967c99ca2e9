/*
 * Immutable event carrying a Billable, the orderables involved and two flags. The flags tell
 * whether the update came from creating the billable or from an assortment change.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;

public class BillableUpdatedEvent {
    private final Billable billable;
    private final Orderable[] orderables;
    private final boolean causedByBillableCreated;
    private final boolean causedByAssortmentChange;

    /**
     * Varargs means a call with no orderables stores an empty array rather than null. The array is
     * kept as passed, so getOrderables returns the same array the caller may still hold.
     */
    public BillableUpdatedEvent(Billable billable, boolean causedByBillableCreated, boolean causedByAssortmentChange, Orderable... orderables) {
        this.billable = billable;
        this.causedByBillableCreated = causedByBillableCreated;
        this.causedByAssortmentChange = causedByAssortmentChange;
        this.orderables = orderables;
    }

    public Orderable[] getOrderables(){
        return orderables;
    }
    public boolean isCausedByAssortmentChange() {
        return causedByAssortmentChange;
    }
    public boolean isCausedByBillableCreated() {
        return causedByBillableCreated;
    }



    public Billable getBillable() {
        return billable;
    }
}
