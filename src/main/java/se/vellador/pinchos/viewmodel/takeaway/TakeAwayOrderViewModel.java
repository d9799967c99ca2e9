/*
 * Read-only contract for showing one take-away order: its description, pickup coordinates,
 * formatted address, date and total, venue name and its current status as icon, text and
 * OrderStatus.
 */
package se.vellador.pinchos.viewmodel.takeaway;

import android.graphics.drawable.Drawable;

public interface TakeAwayOrderViewModel {
    String getOrderDescription();

    Double getPickupLatitude();

    Double getPickupLongitude();

    String getVenueAddressFormatted();

    String getPickupDateFormatted();

    String getOrderTotalFormatted();

    Drawable getCurrentStatusIcon();

    String getCurrentStatusMessage();

    OrderStatus getCurrentOrderStatus();

    String getVenueName();

    enum OrderStatus {
        ORDERED,
        CONFIRMED,
        COOKING_FOOD,
        READY_FOR_PICKUP,
        DONE,
        REJECTED,
    }

}
