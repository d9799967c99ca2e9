/*
 * Sends the account-removal request and returns the user from the response body; on success it
 * changes no local state.
 */
package se.vellador.pinchos.networking;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

/**
 * Deletes the logged-in user's account. The caller logs out afterwards.
 */
public class DeleteUser extends AbstractApiWorker<User> {

    public DeleteUser() {
        super(User.class, "", -1L);
    }

    @Override
    public User doInBackgroundImpl() throws IOException {
        // A null body counts as a failure under ApiTask, because the entity class is User, not
        // Void.
        return ClientProvider.client().create(UsersInterface.class).removeUser().execute().body();
    }

    @Override
    public void onPostExecuteImpl(User user) {
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
