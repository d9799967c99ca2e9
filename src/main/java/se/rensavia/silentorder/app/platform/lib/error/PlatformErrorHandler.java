/*
 * Default ErrorHandler that turns worker failures into event bus posts. Communication errors
 * become CommunicationErrorEvent and network failures become CouldNotReachServerEvent. The bus is
 * injected in the constructor through ObjectGraphHelper, so that injection must succeed before
 * either callback can post.
 */
package se.rensavia.silentorder.app.platform.lib.error;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.CouldNotReachServerEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.event.CommunicationErrorEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOError;

public class PlatformErrorHandler implements ErrorHandler {

    @Inject protected Bus bus;

    public PlatformErrorHandler(){
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCommunicationError(ApiWorker failedRequest, ComErrorException errorException) {
        SOError error = errorException.getSoError();
        // Communication errors without an SOError produce no event at all, so subscribers never
        // hear about them.
        if(error != null) {
            CommunicationErrorEvent ev = new CommunicationErrorEvent(failedRequest, error);
            bus.post(ev);
        }
    }

    @Override
    public void onNetworkError(ApiWorker failedRequest, Exception exception) {
        // Posted for every network failure, whatever the exception type, together with the request
        // that failed.
        bus.post(new CouldNotReachServerEvent(failedRequest, exception));
    }
}
