/*
 * Sends a notification id back to the users pushPong endpoint. The reply type is Void, and
 * completion does nothing further.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

public class PushPongTask extends AbstractApiWorker<Void> {

    String notificationId;

    public PushPongTask(String notificationId) {
        super(Void.class, -1);
        this.notificationId = notificationId;
        ObjectGraphHelper.inject(this);
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        // A null id skips the request and returns null, the same value a Void reply carries, so
        // onPostExecuteImpl cannot tell the two apart.
        if (notificationId == null) return null;
        // The request runs synchronously, and a network failure surfaces as IOException.
        return ClientProvider.client().create(UsersInterface.class).pushPong(notificationId).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void aVoid) {

    }

    @Override public boolean onError(ComErrorException cEx) {
        return false;
    }
}
