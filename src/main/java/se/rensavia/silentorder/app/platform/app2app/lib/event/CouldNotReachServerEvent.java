/*
 * Immutable event pairing the ApiWorker whose request failed with the exception that caused it, so
 * a subscriber can tell which worker failed and why.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;

public class CouldNotReachServerEvent {
    private final ApiWorker worker;
    private final Exception error;

    public CouldNotReachServerEvent(ApiWorker worker, Exception error) {
        this.worker = worker;
        this.error = error;
    }

    public ApiWorker getWorker() {
        return worker;
    }

    public Exception getError() {
        return error;
    }
}
