/*
 * Sends a User object to the users API and hands the server's updated copy to the state machine
 * inside a UserUpdatedEvent. The second constructor writes a new push token into the given user
 * before sending. Both constructors run dependency injection on the new instance.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

public class UpdateUserTask extends AbstractApiWorker<User> {

    public UpdateUserTask(User user) {
        super(User.class, -1L);
        this.user = user;
        ObjectGraphHelper.inject(this);
    }

    public UpdateUserTask(User user, String newPushToken) {
        super(User.class, -1L);
        this.user = user;
        // Changes the caller's own User object, so the new token is visible to the caller even if
        // the request later fails.
        user.setPushToken(newPushToken);
        ObjectGraphHelper.inject(this);
    }

    private User user;

    @Override
    public User doInBackgroundImpl() throws IOException {
        UsersInterface usersInterface = ClientProvider.client().create(UsersInterface.class);
        User updatedUser = usersInterface.updateUser(user).execute().body();
        return updatedUser;
    }

    @Override
    public void onPostExecuteImpl(User user) {
        Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(user));
    }

    @Override
    public boolean onError(ComErrorException ex) {
    	// No handling of its own; the error is left to the caller of this hook.
    	return false;
    }
}
