/*
 * Fetches orders with a given status for the state machine's current venue and posts them on the
 * Otto bus as an OrdersWithStatusFetchedEvent. The venue id is captured when the task is created.
 * The status and cache choice come from the constructor.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.OrdersWithStatusFetchedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;

public class FetchOrdersTask extends AbstractApiWorker<List<Order>> {

	@Inject
	protected Bus bus;

	/**
	 * This initializer runs during construction, after the superclass constructor and before the
	 * constructor body. A venue must already be set on the state machine at that point, and later
	 * venue changes do not affect this task.
	 */
	private final String venueId = Platform.getStateMachine().getVenue().getId();
	private final String orderStatus;

	public FetchOrdersTask(String orderStatus, boolean shouldCache) {

		// A shouldCache of true passes -1L as the last argument; false passes
		// AbstractApiWorker.stdCacheAge.
		super(Order.class, (Class<List<Order>>)(Class)List.class, "orders", shouldCache ? -1L : AbstractApiWorker.stdCacheAge);
		this.orderStatus = orderStatus;
		ObjectGraphHelper.inject(this);
	}

	@Override
	public List<Order> doInBackgroundImpl() throws IOException {

		// The call is synchronous, and body() is null for a non-successful response.
		return ClientProvider.client().create(OrdersInterface.class).getOrders(venueId, orderStatus, 0, 100, null, null, null, null).execute().body();
	}

	@Override
	public void onPostExecuteImpl(List<Order> orders) {

		// Posts whatever list it receives, including null, wrapped in the event.
		bus.post(new OrdersWithStatusFetchedEvent(orders));
	}

	@Override
	public boolean onError(ComErrorException e) {

		return false;
	}
}
