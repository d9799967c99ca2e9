/*
 * Fetches the signed-in user's active golden tickets on a background worker and stores the list in
 * the shared state machine. The user id is read once in the constructor, not when the worker runs.
 * With no user id, no request is made and doInBackgroundImpl returns null.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.GoldenTicketsInterface;
import se.vellador.pinchos.util.GetUtils;

public class FetchActiveGoldenTicketsTask extends AbstractApiWorker<List< GoldenTicket >>
{
	String userId;

	public FetchActiveGoldenTicketsTask()
	{
		super(GoldenTicket.class, ( Class< List< GoldenTicket > > ) ( Class ) List.class, "activeGoldenTickets", -1);
		// Captured at construction, so a user who signs in after this task is created is not seen
		// by it.
		userId = GetUtils.get(Platform.getStateMachine(), StateMachine::getUser, User::getId);
	}

	@Override public List< GoldenTicket > doInBackgroundImpl() throws IOException
	{
		GoldenTicketsInterface gti = ClientProvider.client().create(GoldenTicketsInterface.class);
		// Without an id the route is never called, which avoids a request with a null path value.
		if (userId != null)
			return gti.getActiveGoldenTickets(userId).execute().body();

		return null;
	}

	@Override public void onPostExecuteImpl( List< GoldenTicket > result )
	{
		Platform.getStateMachine().setActiveGoldenTickets(result);
	}

	@Override public boolean onError( ComErrorException e )
	{
		return false;
	}
}
