/*
 * Callback contract for failed API workers. One method handles server-reported communication
 * errors that carry a ComErrorException, and the other handles network failures with any
 * exception.
 */
package se.rensavia.silentorder.app.platform.lib.error;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;

public interface ErrorHandler {
    public void onCommunicationError(ApiWorker failedRequest, ComErrorException errorException);
    public void onNetworkError(ApiWorker failedRequest, Exception e);
}
