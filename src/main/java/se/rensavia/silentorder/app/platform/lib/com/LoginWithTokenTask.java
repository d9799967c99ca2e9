/*
 * Logs a user in with an access token. The constructor marks the state machine as logged out. The
 * background step calls AbstractApiWorker.resetAllCaches and exchanges the token for a User.
 * Completion marks the user as logged in and passes the user to onUserUpdated.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.AccessTokenInterface;

public class LoginWithTokenTask extends AbstractApiWorker<User> {

    private String token;

    public LoginWithTokenTask(String token) {
        super(User.class, -1L);
        this.token = token;

        // Set at construction, so the logged-out state holds before the task runs and remains if
        // the request fails, since onError does not change it.
        Platform.getStateMachine().setUserLoggedInState(false);
        ObjectGraphHelper.inject(this);
    }

    @Override
    public User doInBackgroundImpl() throws IOException{
        AbstractApiWorker.resetAllCaches();
        AccessTokenInterface api = ClientProvider.client().create(AccessTokenInterface.class);
        return api.loginWithTokenEmbedUser(token).execute().body();
    }

    @Override
    public void onPostExecuteImpl(User user) {
        Platform.getStateMachine().setUserLoggedInState(true);
        Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(user));
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
