/*
 * Builds an Order from a Billable and the shared StateMachine, for subclasses to submit. Each
 * Order gets one order line per orderable, a check-in with the venue, user and location, a fresh
 * UUID request id, optional payment transactions, and the state machine billable's metadata. Every
 * constructor passes a max cache age of -1, so results are never cached or served from the cache.
 * Each constructor injects dependencies such as the bus before it builds or stores the order.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.model.Position;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.model.Venue;

public abstract class AbstractOrderTask<T> extends AbstractApiWorker<T> {

	protected final Order order;
	protected final String requestId;
	/**
	 * The constructors pass their billDate straight into the check-in and do not set this field;
	 * only setBillDate does.
	 */
	protected Date billDate = null;

	@SuppressWarnings("WeakerAccess")
	@Inject
	protected Bus bus;

	public AbstractOrderTask(Class<?> cClass, Class<T> entityClass, String cId, Billable billable, String venueNode, Date billDate) {
		// A max age of -1 makes needsRefresh always true, stops onPost from saving, and makes
		// onErrorUseCache false.
		super(cClass, entityClass, cId, -1);
		ObjectGraphHelper.inject(this);
		requestId = UUID.randomUUID().toString();
		order = createOrder(billable, venueNode, requestId, billDate, null);
	}

	protected AbstractOrderTask(Class<T> entityClass, Billable billable, String venueNode, List<PaymentTransaction> paymentTransactionList, Date billDate) {
		// The two-argument superclass constructor leaves the entity id empty and sets no
		// collection class.
		super(entityClass, -1);
		ObjectGraphHelper.inject(this);
		requestId = UUID.randomUUID().toString();
		order = createOrder(billable, venueNode, requestId, billDate, paymentTransactionList);
	}

	public void setBillDate(Date billDate) {
		this.billDate = billDate;
	}

	protected AbstractOrderTask(Class<T> entityClass, Billable billable, String venueNode, Date billDate) {
		this(entityClass, billable, venueNode, null, billDate);
	}

	/**
	 * Keeps the supplied order as it is; the requestId generated here is not written into it.
	 */
	public AbstractOrderTask(Class<T> entityClass, Order order) {
		super(entityClass, -1);
		ObjectGraphHelper.inject(this);
		requestId = UUID.randomUUID().toString();
		this.order = order;
	}

	public static Order createOrder(Billable billable, String venueNode, String requestId, Date billDate, List<PaymentTransaction> paymentTransactionList) {
		Invoice invoice = createInvoice(billable);
		Order order = new Order();
		order.setInvoice(invoice);
		order.setCheckIn(setupCheckIn(venueNode, billDate));
		order.setRequestId(requestId);
		order.setPaymentTransactions(paymentTransactionList);
		// The metadata comes from the state machine's current billable, not from the billable
		// argument.
		order.setMetaData(Platform.getStateMachine().getBillable().getMetaData());
		return order;
	}

	private static CheckIn setupCheckIn(String venueNode, Date date) {
		// The venue must be non-null because its id is read unconditionally, while a missing user
		// or location is tolerated.
		Venue venue = Platform.getStateMachine().getVenue();
		User user = Platform.getStateMachine().getUser();
		Position location = Platform.getStateMachine().getLocation();
		CheckIn checkIn = new CheckIn();
		if (user != null) {
			checkIn.setUserId(user.getId());
		}
		checkIn.setVenueId(venue.getId());
		checkIn.setVenueNode(venueNode);

		// Coordinates default to 0.0 and are overwritten below only when a position is known.
		checkIn.setLongitude(0.0);
		checkIn.setLatitude(0.0);

		checkIn.setStartDate(date);

		if (location != null) {
			checkIn.setLongitude(location.longitude);
			checkIn.setLatitude(location.latitude);
		}
		return checkIn;
	}

	private static Invoice createInvoice(Billable billable) {
		OrderLine orderLine;
		Invoice invoice = new Invoice();
		invoice.setOrderLines(new ArrayList<OrderLine>());

		// Lines follow index order, with units from amount(); a billable with no orderables yields
		// an empty list.
		for (int i = 0; i < billable.getOrderableCount(); i++) {
			Orderable orderable = billable.getOrderable(i);
			orderLine = new OrderLine();
			orderLine.setUnits(orderable.amount());
			orderLine.setProductId(orderable.productId());
			invoice.getOrderLines().add(orderLine);
		}
		return invoice;
	}

	public String getRequestId() {
		return requestId;
	}

	@Override
	public boolean onError(ComErrorException ex) {
		return false;
	}

}
