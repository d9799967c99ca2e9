/*
 * Process-wide controller that drives a checkout. It keeps the order being paid in TTL-cached
 * storage backed by the injected AppStorage, and each write renews the cache entry for ten
 * minutes. startPayment replaces the order's transactions with those from a PaymentIntent and
 * sends InitPayment. refreshOngoingPayment and refreshPaymentOrder poll the server, and they
 * deduplicate concurrent requests: a caller arriving while a task is in flight is attached to it
 * as an observer instead of starting a new one. Successful results are written back into the
 * cached order. onPaymentSuccessful clears all of this state, resets table and unpaid-bill state,
 * and posts a PostPayEvent on the bus.
 */
package se.vellador.pinchos.controller;

import android.util.Log;

import com.squareup.otto.Bus;

import io.sentry.Sentry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.CheckPaymentStatusTask;
import se.rensavia.silentorder.app.platform.lib.model.CachedStorageWithTTL;
import se.vellador.pinchos.enduserclient.model.BrowserInfo;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.event.PostPayEvent;
import se.vellador.pinchos.model.paymentintent.FreePaymentIntent;
import se.vellador.pinchos.model.paymentintent.MixedPaymentIntent;
import se.vellador.pinchos.model.paymentintent.PaymentIntent;
import se.vellador.pinchos.model.paymentintent.PaymentMethodIntent;
import se.vellador.pinchos.model.paymentintent.PrepaidAccountIntent;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.CancelPayment;
import se.vellador.pinchos.networking.GetOrderById;
import se.vellador.pinchos.networking.InitPayment;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Predicate;
import se.vellador.pinchos.util.PredicateUtils;
import se.vellador.pinchos.util.Result;

/**
 * Controller handling checkout
 * Keeps track of payment Order
 */
public class CheckoutController
{
	/**
	 * Unchecked, because it extends IllegalArgumentException, so callers of startPayment and
	 * refreshOngoingPayment receive it without having to declare it.
	 */
	public static class CheckoutException extends IllegalArgumentException
	{
		public CheckoutException(String reason)
		{
			super(reason);
		}
	}

	/**
	 * 10 × 60 × 1000 = 600,000 ms. It is the TTL applied on every write of the cached payment
	 * order.
	 */
	public static final long TEN_MINUTES = 10*60*1000; // in millis
	public static String TAG = "CheckoutController";

	public static Predicate<PaymentTransaction> isPending = transaction -> transaction.isStatus(PaymentStatus.PaymentState.PENDING);
	public static Predicate<PaymentTransaction> isReserved = transaction -> transaction.isStatus(PaymentStatus.PaymentState.RESERVED);
	/**
	 * True when a transaction is in either the PENDING or the RESERVED state.
	 */
	public static Predicate<PaymentTransaction> isPendingOrReserved = PredicateUtils.combineOR(isPending, isReserved);
	public static Predicate<PaymentTransaction> isCaptured = transaction -> transaction.isStatus(PaymentStatus.PaymentState.CAPTURED);
	public static Predicate<PaymentTransaction> isCapturedOrReserved = PredicateUtils.combineOR(isCaptured, isReserved);
	public static Predicate<PaymentTransaction> hasAppPayment = transaction -> GetUtils.get(transaction, PaymentTransaction::getAppPayment) != null;
	public static Predicate<PaymentTransaction> hasFailed = transaction -> {
		// The state is read through transaction → status → state. A null state counts as not
		// failed.
		PaymentStatus.PaymentState state = GetUtils.get(transaction, PaymentTransaction::getStatus, PaymentStatus::getStatus);
		if (state == null) return false;
		// Only FAILED, CANCELED and REJECTED count as failure. Every other state, for example
		// PENDING or CAPTURED, falls through and returns false.
		switch (state) {
			case FAILED:
			case CANCELED:
			case REJECTED:
				return true;
		}
		return false;
	};

	/**
	 * Created lazily on the first call to getInstance and reused by every later call.
	 */
	private static CheckoutController instance = null;
	@Inject
	AppStorage appStorage;
	@Inject
	Bus bus;

	/**
	 * Persisted in appStorage under the key "cc-paymentOrder".
	 */
	private CachedStorageWithTTL<Order> paymentOrder = new CachedStorageWithTTL<>("cc-paymentOrder");

	/**
	 * In-flight status fetches, keyed by payment transaction id. An entry is removed when its
	 * callback runs, or when it is cancelled.
	 */
	private final Map<String, ApiTask<PaymentTransaction>> ongoingPaymentFetches = new HashMap<>();
	/**
	 * The single in-flight order fetch, or null when none is running.
	 */
	private ApiTask<Order> orderFetch;

	public static CheckoutController getInstance()
	{
		if (CheckoutController.instance == null) {
			CheckoutController.instance = new CheckoutController();
		}
		return CheckoutController.instance;
	}

	private CheckoutController()
	{
		// Injection runs at construction, so appStorage and bus are set before any instance method
		// can use them.
		ObjectGraphHelper.inject(this);
	}

	public Order getPaymentOrder()
	{
		return paymentOrder.get(appStorage, Order.class);
	}

	private void setPaymentOrder(Order order)
	{
		paymentOrder.set(appStorage, order, TEN_MINUTES);
	}

	private void clearPaymentOrder()
	{
		// Clearing is done by storing null through the normal setter, which also applies the
		// ten-minute TTL.
		setPaymentOrder(null);
	}

	public void clearOngoingPayment(boolean shouldCancelPayment)
	{
		// Order of steps: local status polling stops first, then the server payment may be
		// cancelled, and the cached order is dropped last.
		cancelStatusFetches();
		if (shouldCancelPayment) {
			cancelOngoingPayment();
		}
		clearPaymentOrder();
	}

	public void cancelOngoingPayment()
	{
		CancelPayment cancelPayment = new CancelPayment();
		// Fire-and-forget: the outcome of the cancel request is only logged.
		new ApiTask<Void>(cancelPayment, result -> Log.d(TAG, "Cancel payment result: " + result.toString())).execute();
	}

	public boolean validatePayment(Order order)
	{
		// An order counts as paid exactly when it carries a receipt. The order itself must not be
		// null.
		return order.getReceipt() != null;
	}

	public void cancelStatusFetch(String paymentTransactionId)
	{
		if (ongoingPaymentFetches == null) return;

		// The entry is removed before the task is cancelled, so a later refresh for the same id
		// starts a fresh fetch instead of attaching to the cancelled one.
		ApiTask<PaymentTransaction> cancelling = ongoingPaymentFetches.remove(paymentTransactionId);
		if (cancelling != null) {
			cancelling.cancel();
		}
	}

	public void cancelStatusFetches()
	{
		for (ApiTask<PaymentTransaction> task : ongoingPaymentFetches.values()) {
			task.cancel();
		}
		// Empties the map after every task has been cancelled, so no stale entry can receive new
		// observers.
		ongoingPaymentFetches.clear();
	}

	public void cancelOrderFetch()
	{
		if (orderFetch == null) return;

		orderFetch.cancel();
		orderFetch = null;
	}

	/* Heuristics */

	public static boolean shouldServerCaptureOnReserve(Order order)
	{
		// Returns true whatever the order is. Every InitPayment sent from initAppPayment is
		// therefore built with reserve = true.
		return true;
	}

	public boolean shouldServerCaptureOnReserve()
	{
		return shouldServerCaptureOnReserve(getPaymentOrder());
	}

	public boolean isNewOrder()
	{
		return isNewOrder(getPaymentOrder());
	}

	public static boolean isNewOrder(Order order)
	{
		// Reads the order's take-away flag, with false as the default value.
		return GetUtils.getWithDefaultValue(order, Order::isTakeAway, false);
	}

	/**
	 * Derives if any of its orderlines uses loyalty discount
	 *
	 * @return true if loyalty discount is present
	 */
	public boolean useLoyalty()
	{
		return useLoyalty(getPaymentOrder());
	}

	public static boolean useLoyalty(Order order)
	{
		// Collects the order lines from the order's invoice, defaulting to an empty list. An empty
		// list means no line matches, so the result is false.
		List<OrderLine> orderLineList = GetUtils.getWithDefaultValue(order, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
		return PredicateUtils.satisfiesAtLeastOne(orderLineList, orderLine -> {
			String type = GetUtils.get(orderLine, OrderLine::getDiscount, OrderLine.Discount::getType);
			// A line counts only when its discount type equals OrderLine.LOYALTY. Lines with no
			// discount or no type are skipped.
			return type != null && type.equals(OrderLine.LOYALTY);
		});
	}

	/* App Payment */

	public void startPayment(PaymentIntent paymentIntent, Order order, BrowserInfo browserInfo, ApiTask.Callback<Order> callback) throws Exception
	{
		if (paymentIntent == null) {
			throw new NullPointerException("PaymentIntent was null");
		} else if (order == null) {
			throw new NullPointerException("Order was null");
		}
		// Existing transactions are discarded, so the order carries only the intent's
		// transactions, each stamped with the same browser info.
		order.setPaymentTransactions(new ArrayList<>());
		for (PaymentTransaction paymentTransaction : paymentIntent.paymentTransactions()) {
			paymentTransaction.setBrowserInformation(browserInfo);
			order.addPaymentTransaction(paymentTransaction);
		}

		Log.d(TAG, paymentIntent.toString());
		// All four known intent kinds take the same init path. Any other kind throws, but only
		// after the order's transactions have already been replaced.
		if (paymentIntent instanceof FreePaymentIntent || paymentIntent instanceof PrepaidAccountIntent || paymentIntent instanceof PaymentMethodIntent || paymentIntent instanceof MixedPaymentIntent) {
			initAppPayment(order, result -> {
				try {
					// If the result holds no order and get throws, the error is logged and the
					// cached order is left unchanged. The finally block makes sure the caller's
					// callback receives the result either way.
					CheckoutController.this.setPaymentOrder(result.get());
				} catch (Throwable error) {
					Log.e(TAG, error.toString());
				} finally {
					callback.onResult(result);
				}
			});
		} else {
			throw new CheckoutController.CheckoutException("Unrecognized PaymentIntent: " + paymentIntent.getClass());
		}

	}

	private static void initAppPayment(Order order, ApiTask.Callback<Order> callback)
	{
		boolean serverShouldReserveOrCapture = CheckoutController.shouldServerCaptureOnReserve(order);
		boolean makeCreditable = CheckoutController.isNewOrder(order);
		boolean useLoyalty = CheckoutController.useLoyalty(order);

		initAppPayment(order, serverShouldReserveOrCapture, makeCreditable, useLoyalty, callback);
	}

	private static void initAppPayment(Order order, boolean reserve, boolean giveCredit, boolean redeemLoyalty, ApiTask.Callback<Order> callback)
	{
		// InitPayment receives only the order and the reserve flag.
		InitPayment initPaymentCall = new InitPayment(order, reserve);
		new ApiTask<>(initPaymentCall, callback).execute();
	}

	/**
	 * Refreshes a payment transaction status
	 */
	public void refreshOngoingPayment(String paymentTransactionId, ApiTask.Callback<PaymentTransaction> callback) throws CheckoutException
	{
		// A null id is rejected up front instead of being used as a map key.
		if(paymentTransactionId == null) throw new CheckoutException("Cant refresh payment status for paymentTransactionId == null");

		ApiTask<PaymentTransaction> task = ongoingPaymentFetches.get(paymentTransactionId);
		// A fetch for this id is already running, so the new callback is attached to it rather
		// than starting a second request.
		if (task != null) {
			Log.d(TAG, "Registering observer on ongoing fetch");
			task.registerObserver(callback);
		}
		else {
			// When the fetch finishes, the transaction is first merged into the cached order, then
			// the caller is notified, and last the map entry is dropped so the next refresh
			// triggers a new fetch.
			ApiTask.Callback<PaymentTransaction> wrappedCallback = result -> {
				CheckoutController.this.updateWithLastResult(result);
				callback.onResult(result);
				ongoingPaymentFetches.remove(paymentTransactionId);
			};
			CheckPaymentStatusTask paymentStatusTask = new CheckPaymentStatusTask(paymentTransactionId);
			ApiTask<PaymentTransaction> registeredTask = new ApiTask<>(paymentStatusTask, wrappedCallback);
			registeredTask.execute();
			// Registered so that concurrent refreshes for the same id find this task and attach to
			// it.
			ongoingPaymentFetches.put(paymentTransactionId, registeredTask);
		}
	}

	public void refreshPaymentOrder(ApiTask.Callback<Order> callback)
	{
		Order order = getPaymentOrder();
		// Missing preconditions are reported through the callback as failures rather than thrown.
		if (order == null) {
			callback.onResult(Result.failure(new CheckoutException("No payment order found")));
			return;
		}
		String orderId = order.getId();
		if (orderId == null) {
			callback.onResult(Result.failure(new CheckoutException("No id on order")));
			return;
		}

		// Same deduplication as for payment fetches, except that only one order fetch can be in
		// flight at a time.
		if (orderFetch != null) {
			Log.d(TAG, "Registering observer on ongoing order fetch");
			orderFetch.registerObserver(callback);
		}
		else {
			ApiTask.Callback<Order> wrappedCallback = result -> {
				try {
					// A failed result leaves the cached order as it was, and the failure still
					// reaches the callback.
					CheckoutController.this.setPaymentOrder(result.get());
				} catch (Throwable ignore) {
				}
				callback.onResult(result);
				// Reset after the callback so the next refresh performs a new fetch.
				orderFetch = null;
			};
			GetOrderById getOrderById = new GetOrderById(orderId);
			ApiTask<Order> registeredOrderTask = new ApiTask<>(getOrderById, wrappedCallback);
			registeredOrderTask.execute();
			orderFetch = registeredOrderTask;
		}
	}

	/**
	 * Appends the fetched transaction to the cached order and stores it again, which restarts the
	 * ten-minute TTL. A failed result or a missing cached order ends up in the catch block and is
	 * only logged.
	 */
	private void updateWithLastResult(Result<PaymentTransaction> result)
	{
		try {
			Order order = CheckoutController.this.getPaymentOrder();
			PaymentTransaction paymentTransaction = result.get();
			order.addPaymentTransaction(paymentTransaction);
			CheckoutController.this.setPaymentOrder(order);
		} catch (Throwable error) {
			Log.e(TAG, error.toString());
		}
	}

	/* Payment Results */

	public void onPaymentSuccessful(Order order) throws IllegalStateException
	{
		// An unpaid order is reported to Sentry and thrown before any state is touched, so the
		// checkout state remains intact.
		if (!validatePayment(order)) {
			IllegalStateException illegalStateException = new IllegalStateException("Payment order is not paid");
			Sentry.captureException(illegalStateException);
			throw illegalStateException;
		}
		// false: the payment on the server is left alone, and only local fetches and the cached
		// order are cleared.
		clearOngoingPayment(false);
		Platform.getStateMachine().forgetTableCode();
		StateController.setUnpaidBills(false);
		PostPayEvent postPayEvent = new PostPayEvent(order);
		// Subscribers on the bus receive the paid order after local state has been reset.
		bus.post(postPayEvent);
	}
}
