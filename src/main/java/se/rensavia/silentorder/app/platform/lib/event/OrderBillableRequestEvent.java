/*
 * Package-private immutable event that pairs a Billable with a table code.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;

class OrderBillableRequestEvent {
    public OrderBillableRequestEvent(Billable billable, String tableCode) {
        this.billable = billable;
        this.tableCode = tableCode;
    }
    /**
     * Without a table code, the field holds an empty string rather than null, so getTableCode is
     * non-null on this path.
     */
    public OrderBillableRequestEvent(Billable billable) {
        this.billable = billable;
        this.tableCode = "";
    }
    private final Billable billable;
    private final String tableCode;

    public String getTableCode() {
        return tableCode;
    }

    public Billable getBillable() {
        return billable;
    }
}
