/*
 * Keeps the current unpaid order as LiveData and refreshes it from the server. Each refreshOrder
 * variant stores the loyalty choice in the platform state machine and starts one fetch task,
 * cancelling any that is still pending. The first order of the returned list is then fed into
 * lastResult. currentOrder mirrors lastResult, holding the order on success and null on any
 * failure. Both start from the payment order the state machine already holds, and one process-wide
 * instance is shared through getInstance.
 */
package se.vellador.pinchos.controller;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.vellador.pinchos.enduserclient.model.CheckIn;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.networking.FetchUnpaidOrderForVenueNode;
import se.vellador.pinchos.repository.BillRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.Result;

public class BillController implements BillRepository {
  public static final String TAG = "BillController";
  private static BillController instance;
  private MutableLiveData<Result<Order>> lastResult;
  private MediatorLiveData<Order> currentOrder;

  public LiveData<Result<Order>> lastResult() {
    return lastResult;
  }

  @Override public LiveData<Order> currentOrder() {
    return currentOrder;
  }

  /**
   * Creates the shared instance on the first call and returns that same instance afterwards.
   */
  public static BillController getInstance() {
    if (instance == null) {
      instance = new BillController();
    }
    return instance;
  }

  protected BillController() {
    Result<Order> order = Result.fromOptional(Platform.getStateMachine().getPaymentOrder());
    lastResult = new MutableLiveData<>();
    currentOrder = new MediatorLiveData<>();
    // currentOrder follows lastResult. result.get() unwraps a success and throws on a failure; the
    // throw is caught, so an error result clears the order to null.
    currentOrder.addSource(lastResult, result -> {
      try {
        Order o = result.get();
        currentOrder.setValue(o);
      } catch (Throwable e) {
        currentOrder.setValue(null);
      }
    });
    // The seed is set after the source is added, so currentOrder picks it up once it has an active
    // observer.
    lastResult.setValue(order);
  }

  @Override public void refreshOrder(boolean redeemLoyalties, ApiTask.Callback<Order> orderCallback) {
    refreshOrder(redeemLoyalties, false, orderCallback);
  }

  @Override public void refreshOrder(boolean redeemLoyalties, boolean usingVenueNode, ApiTask.Callback<Order> orderCallback) {
    // The flag is written to the state machine first, so getUseLoyalty below reads back this
    // call's value when the worker is built.
    setUseLoyalty(redeemLoyalties);

    ApiTask.Callback<List<Order>> orderListCallback = result -> {
      Log.d(TAG, "refreshOrder result: " + result.toString());
      // Only the first order of the list is kept. An empty list becomes a failed Result carrying
      // an exception, so callers and currentOrder see an error rather than a null order.
      Result<Order> orderResult = result.map(list -> {
        if (list.isEmpty()) {
          throw new Exception("No unpaid orders found, order list is empty");
        }
        return list.get(0);
      });
      
      // The caller's callback runs before the shared state is updated.
      if (orderCallback != null) {
        orderCallback.onResult(orderResult);
      }
      
      // Update state
      lastResult.setValue(orderResult);
      // Clearing the field marks that no fetch is in flight. This assigns the instance field,
      // because the local variable of the same name is declared later and is not in scope in the
      // lambda.
      unpaidOrderFetch = null;
    };

    // Only one fetch runs at a time: a call made while one is pending cancels it before starting
    // the new one.
    if (unpaidOrderFetch != null) {
      Log.d(TAG, "Cancelling unpaid order fetch, fetching again");
      unpaidOrderFetch.cancel();
    }
    
    // Passes null in the position where the points overload passes the requested point count.
    AbstractApiWorker<List<Order>> worker = usingVenueNode ?
        new FetchUnpaidOrderForVenueNode(getVenueNode(), getVenueId(), null, getUseLoyalty()) :
        new FetchUnpaidOrdersTask(getVenueId(), getUseLoyalty(), null, true);
    
    // The second callback only logs its result.
    ApiTask<List<Order>> unpaidOrderFetch = new ApiTask<>(worker, orderListCallback, result -> {
      Log.d(TAG, result.toString());
    });
    unpaidOrderFetch.execute();
    // Stored after execute, so a later call can cancel it.
    this.unpaidOrderFetch = unpaidOrderFetch;
  }

  @Override public void refreshOrder(int redeemPoints, ApiTask.Callback<Order> orderCallback) {
    refreshOrder(redeemPoints, false, orderCallback);
  }

  @Override public void refreshOrder(int redeemPoints, boolean usingVenueNode, ApiTask.Callback<Order> orderCallback) {
    // Any positive point count turns loyalty on; zero or a negative count turns it off.
    setUseLoyalty(redeemPoints > 0);

    ApiTask.Callback<List<Order>> orderListCallback = result -> {
      Log.d(TAG, "refreshOrder result: " + result.toString());
      Result<Order> orderResult = result.map(list -> {
        if (list.isEmpty()) {
          throw new Exception("No unpaid orders found, order list is empty");
        }
        return list.get(0);
      });
      
      if (orderCallback != null) {
        orderCallback.onResult(orderResult);
      }
      
      // Update state
      lastResult.setValue(orderResult);
      unpaidOrderFetch = null;
    };
    
    if (unpaidOrderFetch != null) {
      Log.d(TAG, "Cancelling unpaid order fetch, fetching again");
      unpaidOrderFetch.cancel();
    }
    
    // Same as the boolean overload, except the requested points are handed to the worker.
    AbstractApiWorker<List<Order>> worker = usingVenueNode ?
        new FetchUnpaidOrderForVenueNode(getVenueNode(), getVenueId(), redeemPoints, getUseLoyalty()) :
        new FetchUnpaidOrdersTask(getVenueId(), getUseLoyalty(), redeemPoints, true);
    
    ApiTask<List<Order>> unpaidOrderFetch = new ApiTask<>(worker, orderListCallback, result -> {
      Log.d(TAG, result.toString());
    });
    unpaidOrderFetch.execute();
    this.unpaidOrderFetch = unpaidOrderFetch;
  }

  /**
   * The fetch in flight, or null when none is pending. It is shared by all refreshOrder variants.
   */
  ApiTask<List<Order>> unpaidOrderFetch;

  public String getVenueId() {
    return GetUtils.get(getVenue(), Venue::getId);
  }

  public Venue getVenue() {
    return Platform.getStateMachine().getVenue();
  }

  private boolean getUseLoyalty() {
    return Platform.getStateMachine().getUseLoyalty();
  }

  private void setUseLoyalty(boolean useLoyalty) {
    Platform.getStateMachine().setUseLoyalty(useLoyalty);
  }

  public String getVenueNode() {
    // Prefers the venue node from the current order's check-in. It falls back to the state
    // machine's node when that chain yields null.
    String venueNode = GetUtils.get(currentOrder, LiveData::getValue, Order::getCheckIn, CheckIn::getVenueNode);
    if (venueNode != null) return venueNode;
    return Platform.getStateMachine().getVenueNode();
  }
}
