/*
 * Fetches the current user and hands it straight to the state machine's onUserUpdated, wrapped in
 * a UserUpdatedEvent, without going through a bus. With forceRefresh set, -1 is passed to
 * AbstractApiWorker in place of stdCacheAge.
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

public class FetchMeTask extends AbstractApiWorker<User>
{
	public FetchMeTask(boolean forceRefresh)
	{
		super(User.class, forceRefresh ? -1 : stdCacheAge);
		ObjectGraphHelper.inject(this);
	}

	@Override public User doInBackgroundImpl() throws IOException
	{
		// Retrofit's body() is null for an unsuccessful response, so the result may be null.
		return ClientProvider.client().create(UsersInterface.class).getMe().execute().body();
	}

	@Override public void onPostExecuteImpl( User result )
	{
		Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(result));
	}

	@Override public boolean onError( ComErrorException e )
	{
		return false;
	}
}
