/*
 * Contract for refreshing an order, with overloads taking force, sticky, backoff and attempt-count
 * options, each reporting through an ApiTask callback, plus LiveData of the current order;
 * TaskFactory builds the order-fetching task for an order GUID.
 */
package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;

import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.networking.ApiTask;

public interface BillRepository {

    void refreshOrder(boolean force, ApiTask.Callback<Order> callback);

    void refreshOrder(int attempts, boolean sticky, ApiTask.Callback<Order> callback);

    void refreshOrder(boolean sticky, boolean withBackoff, ApiTask.Callback<Order> callback);

    void refreshOrder(int numberOfAttempts, ApiTask.Callback<Order> callback);

    LiveData<Order> currentOrder();

    interface TaskFactory {
        ApiTask<Order> createOrderTask(String orderGUID, ApiTask.Callback<Order>... callbacks);
    }
}
