/*
 * Posts a reorder reminder when its alarm broadcast arrives, but only while a scheduled-reorder
 * marker is saved in AppStorage and no reminder was shown in the last 12 hours. Each post saves
 * the current time under REORDER_SHOWN. reorderNotificationScheduled writes the marker.
 * onOrderPlaced removes it once an order contains food, which stops later broadcasts from posting.
 */
package se.vellador.pinchos.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.OrderPlacedEvent;
import se.vellador.pinchos.enduserclient.model.OrderLine;

public class ReorderingBroadCastReceiver extends BroadcastReceiver {

    public static final String REORDER_SHOWN = "ReorderShown";
    public static final String SCHEDULED_REORDER = "scheduledReorder";
    public static String NOTIFICATION = "notification";
    public static String PUSH_TIMEOUT = "timeout";
    public static String NOTIFICATION_ID = "notification_id";

    @Inject
    AppStorage appStorage;

    public ReorderingBroadCastReceiver() {
        super();
        // Fills the @Inject appStorage field at construction; every storage call below depends on
        // it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService((Context.NOTIFICATION_SERVICE));
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            // Falls back to id 0 when the intent carries no id.
            int notificationId = intent.getIntExtra(NOTIFICATION_ID, 0);

            // The gate runs after the extras are read, so a suppressed broadcast changes nothing
            // in storage.
            if (!shouldPostReorderingNotification()) return;

            notificationManager.notify(notificationId, notification);
            // Saves epoch milliseconds as text; shouldPostReorderingNotification parses it back.
            appStorage.saveString(REORDER_SHOWN, String.valueOf(new Date().getTime()));

        } catch (Exception ignored) {

        }
    }

    private boolean shouldPostReorderingNotification() {

        // Only the presence of the key is checked; the timestamp stored under it is not read.
        if (!appStorage.containsKey(SCHEDULED_REORDER)) return false;

        String reorderShown = appStorage.loadString(REORDER_SHOWN);
        if (reorderShown == null || reorderShown.length() == 0) return true; // never shown yet

        try {
            long shownTime = Long.parseLong(reorderShown);
            // 12 hours is 43,200,000 ms. With now at 100,000,000, the cutoff is 56,800,000, so a
            // reminder shown at 50,000,000 allows a new one and one shown at 60,000,000 does not.
            Date lastValidDate = new Date(new Date().getTime() - (12 * 60 * 60 * 1000));
            Date lastShownDate = new Date(shownTime);
            return lastShownDate.before(lastValidDate);
        } catch (NumberFormatException e) {
            // A stored value that does not parse blocks the reminder for as long as it stays.
            return false;
        }
    }

    public void onOrderPlaced(OrderPlacedEvent orderPlacedEvent) {
        // don't show notification if a food order was placed.
        ProductAssortment assortment = Platform.getStateMachine().getAssortment();
        List<OrderLine> orderLines = orderPlacedEvent.getOrder().getInvoice().getOrderLines();
        int items = 0;
        // Sums units only for lines whose product is in the current assortment and whose main
        // category is exactly "food". Unknown product ids are skipped.
        for (int i = 0; i < orderLines.size(); i++) {
            String productId = orderLines.get(i).getProductId();
            Product product = assortment.getProduct(productId);
            if (product != null && product.getMainCategory().equals("food")) {
                items += orderLines.get(i).getUnits();
            }
        }

        // A single food unit is enough to remove the marker; orders without food leave it in
        // place.
        if (items > 0) {
            appStorage.remove(SCHEDULED_REORDER);
        }
    }

    public void reorderNotificationScheduled() {
        // Stores the current time, but only the key's presence matters to
        // shouldPostReorderingNotification.
        appStorage.saveString(SCHEDULED_REORDER, String.valueOf(new Date().getTime()));
    }
}
