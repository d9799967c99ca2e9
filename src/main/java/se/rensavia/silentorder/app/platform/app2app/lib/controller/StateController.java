/*
 * Holds one process-wide unpaid-bills flag in a static field that any caller can set or read; it
 * starts false.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.controller;

public class StateController {
    private static boolean hasUnpaidBills;

    public static boolean hasUnpaidBills() {
        return hasUnpaidBills;
    }

    public static void setUnpaidBills(boolean unpaidBills) {
        hasUnpaidBills = unpaidBills;
    }
}
