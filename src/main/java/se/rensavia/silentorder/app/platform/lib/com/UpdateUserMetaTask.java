/*
 * Sends a map of user metadata entries to the users API on a background worker and, on success,
 * stores the metadata the server returns in the platform state machine. Two static factories build
 * one-entry maps with no callbacks, while the constructor also accepts optional success and
 * failure callbacks. doInBackgroundImpl makes the request, onPostExecuteImpl applies the result
 * and fires the success callback, and onError fires the failure callback. Both paths clear the
 * success handler afterwards.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

public class UpdateUserMetaTask extends AbstractApiWorker<UserMetaData> {

    /**
     * Sent unchanged as the body of the updateMeta request; each key becomes one metadata entry.
     */
    Map<String, Object> metaData;


    public interface Success{
        public void onSuccess();
    }

    public interface Failure{
        public void onFailure(Exception e);
    }

    Success successHandler;
    Failure failureHandler;

    /**
     * Builds a one-entry map holding the given date under the dialog-last-seen key, with no
     * callbacks attached.
     */
    public static UpdateUserMetaTask updateCommunicationConsentDialogLastSeen(Date date){
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("communication-consent-dialog-last-seen", date);
        return new UpdateUserMetaTask(metaData, null, null);
    }

    public static UpdateUserMetaTask updateCommunicationConsent(String communicationConsent){
        Map<String, Object> metaData = new HashMap<>();
        metaData.put("communication-consent", communicationConsent);
        return new UpdateUserMetaTask(metaData, null, null);
    }

    public UpdateUserMetaTask(Map<String, Object> metaData, Success successHandler, Failure failureHandler) {
        super(UserMetaData.class, "", -1L);
        this.metaData = metaData;
        this.successHandler = successHandler;
        this.failureHandler = failureHandler;
    }

    @Override
    public UserMetaData doInBackgroundImpl() throws IOException {
        UsersInterface usersInterface = ClientProvider.client().create(UsersInterface.class);
        // Runs synchronously on the worker thread, and the response body becomes the task result.
        UserMetaData userMetaData = usersInterface.updateMeta(metaData).execute().body();
        return userMetaData;
    }

    @Override
    public void onPostExecuteImpl(UserMetaData result) {
        Log.d("FORM", "META UPDATE SUCCESS");
        Platform.getStateMachine().updateUserMetaData(result);
        // Both handlers are nulled after firing, so a repeated post step cannot call them again
        // and they are not kept alive by this task.
        if(successHandler != null) successHandler.onSuccess();
        successHandler = null;
        failureHandler = null;
    }

    @Override
    public boolean onError(ComErrorException ex) {
        // Only the success handler is cleared here, so the failure handler stays set if onError
        // runs again.
        if(failureHandler != null) failureHandler.onFailure(ex);
        successHandler = null;
        return false;
    }
}
