/*
 * Immutable event that pairs the ApiWorker whose request failed with the SOError it reported.
 * PlatformErrorHandler posts it only when an SOError is present.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.clientcommon.SOError;

public class CommunicationErrorEvent {

    private final ApiWorker worker;
    private final SOError soError;

    public CommunicationErrorEvent(ApiWorker worker, SOError soError) {
        this.worker = worker;
        this.soError = soError;
    }

    public ApiWorker getWorker() {
        return worker;
    }

    public SOError getSoError() {
        return soError;
    }
}
