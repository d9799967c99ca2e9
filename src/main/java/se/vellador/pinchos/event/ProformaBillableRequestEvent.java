/*
 * Immutable request to produce a pro forma for a billable, carrying the table code, the take-away
 * flag and whether to apply bonus.
 */
package se.vellador.pinchos.event;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;

public final class ProformaBillableRequestEvent {
    private final Billable billable;
    private final String tableCode;
    private final boolean takeAway;
    private final boolean useBonus;

    public ProformaBillableRequestEvent(Billable billable, String tableCode, boolean takeAway, boolean useBonus) {
        this.billable = billable;
        this.tableCode = tableCode;
        this.takeAway = takeAway;
        this.useBonus = useBonus;
    }

    public String getTableCode() {
        return tableCode;
    }

    public Billable getBillable() {
        return billable;
    }

    public boolean isTakeAway() {
        return takeAway;
    }

    /**
     * Accessor for the bonus flag; unlike isTakeAway, it has no "is" prefix.
     */
    public boolean useBonus() {
        return useBonus;
    }
}
