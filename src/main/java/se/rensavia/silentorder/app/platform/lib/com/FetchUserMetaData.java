/*
 * Fetches the current user's metadata from the users API in the background. onPostExecuteImpl
 * stores it on the state machine and then passes it to the optional Callback. The no-argument
 * constructor leaves the callback null, so only the state machine update happens.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.UserMetaData;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

public class FetchUserMetaData extends AbstractApiWorker<UserMetaData> {

    Callback callback;

    public FetchUserMetaData(Callback callback) {
        super(UserMetaData.class, -1L);
        this.callback = callback;
    }

    public FetchUserMetaData() {
        this(null);
    }

    @Override
    public UserMetaData doInBackgroundImpl() throws IOException {
        UsersInterface api = ClientProvider.client().create(UsersInterface.class);
        return api.getMetaData().execute().body();
    }

    @Override
    public void onPostExecuteImpl(UserMetaData result) {
        Platform.getStateMachine().updateUserMetaData(result);
        // The callback runs after the state machine already holds the new metadata.
        if (callback != null) {
            callback.callback(result);
        }
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }

    public interface Callback {
        void callback(UserMetaData userMetaData);
    }
}
