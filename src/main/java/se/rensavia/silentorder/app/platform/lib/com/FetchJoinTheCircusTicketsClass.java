/*
 * Loads the join-the-circus golden ticket list through AbstractStaticsTask. Each request carries
 * the route version that getVersion reads from StaticsClientProvider for THE_CIRCUS_SIGNUP, so the
 * version reported and the version requested stay in step.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.util.List;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;

public class FetchJoinTheCircusTicketsClass extends AbstractStaticsTask<List<GoldenTicket>>
{
	public FetchJoinTheCircusTicketsClass()
	{
		super(GoldenTicket.class, (Class<List<GoldenTicket>>) (Class) List.class, "joinTheCircusTickets", -1);
	}

	@Override
	public String getVersion()
	{
		return StaticsClientProvider.version(StaticsClientProvider.Route.THE_CIRCUS_SIGNUP);
	}

	@Override
	Call<List<GoldenTicket>> createCall(String language )
	{
		// language is passed in by AbstractStaticsTask.
		return staticsInterface.getJoinTheCircusTickets(language, getVersion());
	}

	@Override
	public void onPostExecuteImpl( List<GoldenTicket> result )
	{
	}
}
