/*
 * Final, immutable request pairing a Billable with a table code; both are stored as passed, with
 * no null checks.
 */
package se.vellador.pinchos.event;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;

public final class OrderBillableToBillRequestEvent {
    private final Billable billable;
    private final String tableCode;

    public OrderBillableToBillRequestEvent(Billable billable, String tableCode) {
        this.billable = billable;
        this.tableCode = tableCode;
    }

    public String getTableCode() {
        return tableCode;
    }

    public Billable getBillable() {
        return billable;
    }
}
