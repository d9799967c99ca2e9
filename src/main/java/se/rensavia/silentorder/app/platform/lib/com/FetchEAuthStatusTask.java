/*
 * Fetches the status of an e-authentication session and posts it on the Otto bus as an
 * EAuthStatusFetchedEvent. The constructor's sandbox flag fixes which route is used. Only the
 * status string from the EAuthStatus body is kept as the result.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.EAuthStatusFetchedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.EAuthStatus;
import se.vellador.pinchos.enduserclient.routes.EAuthInterface;

public class FetchEAuthStatusTask extends AbstractApiWorker<String>
{

	@Inject protected Bus bus;

	private final String sessionId;
	private final boolean sandbox;

	public FetchEAuthStatusTask( String sessionId, boolean sandbox )
	{
		super(String.class, sessionId, -1);
		this.sandbox = sandbox;
		ObjectGraphHelper.inject(this);
		this.sessionId = sessionId;
	}

	@Override public String doInBackgroundImpl() throws IOException
	{
		EAuthInterface eai = ClientProvider.client().create(EAuthInterface.class);
		// The flag is read on each run, and both branches reduce the body to getStatus(), so the
		// result type stays String.
		return sandbox
				? eai.getSandboxEAuthStatus(sessionId).execute().body().getStatus()
				: eai.getEAuthStatus(sessionId).execute().body().getStatus();
	}

	@Override public void onPostExecuteImpl( String status )
	{
		// Listeners receive only the status text, not the session id it belongs to.
		bus.post(new EAuthStatusFetchedEvent(status));
	}

	@Override public boolean onError( ComErrorException e )
	{
		return false;
	}
}
