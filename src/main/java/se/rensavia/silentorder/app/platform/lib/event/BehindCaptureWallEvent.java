/*
 * Package-private immutable event carrying a capture URL string, set at construction.
 */
package se.rensavia.silentorder.app.platform.lib.event;

class BehindCaptureWallEvent {
    public BehindCaptureWallEvent(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    private final String captureUrl;

    public String getCaptureUrl() {
        return captureUrl;
    }
}
