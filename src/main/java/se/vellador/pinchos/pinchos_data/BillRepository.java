/*
 * Loads a user's or a table's bill as an Order without blocking. Each overload reports success or
 * failure through the same Callback, wrapped in a Result.
 */
package se.vellador.pinchos.pinchos_data;

import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.util.Result;

public interface BillRepository {
    void getUserBill(boolean newOrder, Callback onBillLoaded);
    void getTableBill(boolean newOrder, Callback onBillLoaded);

    void getUserBill(int venueId, Callback onBillLoaded);
    void getTableBill(int venueId, Callback onBillLoaded);

    interface Callback {
        void onResult(Result<Order> orderResult);
    }
}
