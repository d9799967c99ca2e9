/*
 * Fetches the expected delivery time for a venue, choosing the route by variant. It then writes
 * the average into the billable's metadata and announces the result on the Otto bus. The bus is
 * filled by ObjectGraphHelper.inject in the constructor, and onPostExecuteImpl depends on that.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.moshi.Moshi;
import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.DateAdapter;
import se.vellador.pinchos.enduserclient.model.DeliveryTime;
import se.vellador.pinchos.enduserclient.routes.DeliveryTimeInterface;
import se.vellador.pinchos.event.DeliveryTimeFetchedEvent;

public class FetchDeliveryTimeTask extends AbstractApiWorker<DeliveryTime>
{
	private final String venueId, variant;
	@Inject Bus bus;

	public FetchDeliveryTimeTask( String venueId, String variant )
	{
		super(DeliveryTime.class);
		this.venueId = venueId;
		this.variant = variant;
		ObjectGraphHelper.inject(this);
	}

	@Override public DeliveryTime doInBackgroundImpl() throws IOException
	{
		// A new Retrofit client is built on each run. The base URL comes from a system property
		// with a built-in default, and DateAdapter is added to the Moshi converter that parses the
		// reply.
		Retrofit rest = new Retrofit.Builder()
				.baseUrl(System.getProperty("pinchos.server", "https://statistics3.orders.example/"))
				.addConverterFactory(MoshiConverterFactory.create(new Moshi.Builder().add(new DateAdapter()).build()))
				.build();
		DeliveryTimeInterface dti = rest.create(DeliveryTimeInterface.class);
		// Null has to be handled before the switch, because switching on a null String throws
		// NullPointerException.
		if (variant == null)
			return dti.getTakeAwayDeliveryTime(venueId).execute().body();

		// Both creperie variants share the creperie delivery time
		switch (variant)
		{
			case "creperie-take-away":
			case "creperie":
				return dti.getDeliveryTime("creperie", venueId).execute().body();
		}

		// Any variant other than the two creperie names falls back to the take-away route.
		return dti.getTakeAwayDeliveryTime(venueId).execute().body();
	}

	@Override public void onPostExecuteImpl( DeliveryTime dt )
	{
		// The metadata is set before posting, so a subscriber handling the event already finds the
		// new waiting time. The variant travels with the event.
		Platform.getStateMachine().getBillable().updateMetaData("expectedWaitingTimeMinutes", dt.getAvg());
		bus.post(new DeliveryTimeFetchedEvent(dt, variant));
	}

	@Override public boolean onError( ComErrorException e )
	{
		return false;
	}
}
