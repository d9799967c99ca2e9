/*
 * Package-private immutable event that pairs a government id string with a flag read through
 * isSandbox. Both values are stored as given, with no validation.
 */
package se.rensavia.silentorder.app.platform.lib.event;

class EAuthInitRequestEvent {
    public EAuthInitRequestEvent(String govId, boolean useSandbox) {
        this.govId = govId;
        this.sandbox = useSandbox;
    }

    private final String govId;
    private final boolean sandbox;

    public String getGovId() {
        return govId;
    }

    public boolean isSandbox() {
        return sandbox;
    }
}
