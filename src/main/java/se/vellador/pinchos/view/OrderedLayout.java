/*
 * Builds a read-only vertical summary of a customer's orders. Each call to setOrders removes all
 * current children and adds them again: first a centred header, then for each order a small label
 * with the check-in's venue node, and then one inflated static_orderable_item row for each invoice
 * line. Each row's name, description and price come from the product that the platform assortment
 * returns for the line's product id.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.OrderedListViewHolder;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;

public class OrderedLayout extends LinearLayout {
    public OrderedLayout(Context context) {
        super(context);
        init();
    }

    public OrderedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public OrderedLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * Views are created in the order they should appear, because a vertical LinearLayout stacks
     * its children in insertion order. Calling this again replaces the whole list, so no rows from
     * an earlier list remain.
     */
    public void setOrders(List<Order> orders) {
        removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        TextView header = new TextView(getContext());

        // The header is upper-cased in code, so the string resource can stay in normal case.
        header.setText(getResources().getString(R.string.your_orders).toUpperCase());
        header.setTextColor(getResources().getColor(android.R.color.white));
        header.setGravity(Gravity.CENTER);
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        header.setPadding(0, 0, 0, 20);
        addView(header);

        for (Order order : orders) {
            TextView orderDescription = new TextView(getContext());
            // When the venue node is null the label is still added with no text, so the padding
            // keeps orders spaced consistently.
            if (order.getCheckIn().getVenueNode() != null) {
                orderDescription.setText(order.getCheckIn().getVenueNode());
            }
            orderDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            orderDescription.setTextColor(getResources().getColor(android.R.color.white));
            orderDescription.setPadding(50, 40, 0, 20);

            addView(orderDescription);

            for (OrderLine orderLine : order.getInvoice().getOrderLines()) {
                String productId = orderLine.getProductId();
                // The product is looked up by id from the platform's current assortment, not taken
                // from the order line, so the name, description and price shown are the
                // assortment's values.
                Product product = Platform.getStateMachine().getAssortment().getProduct(productId);

                // Passing this as the parent with attachToRoot false gives the row layout params
                // from this LinearLayout, and addView below attaches it.
                View staticOrderedView = layoutInflater.inflate(R.layout.static_orderable_item, this, false);
                OrderedListViewHolder orderedListViewHolder = new OrderedListViewHolder(staticOrderedView, 2);

                orderedListViewHolder.title.setText(product.getName());
                orderedListViewHolder.description.setText(product.getDescription());
                // Units are rounded to the nearest whole number for display by adding 0.5 and
                // truncating: 2.4 becomes 2.9 and shows 2, while 2.5 becomes 3.0 and shows 3.
                orderedListViewHolder.sumView.setText("" + (int)(orderLine.getUnits() + .5));

                orderedListViewHolder.price.setText(product.getPrice().formattedValue());

                addView(staticOrderedView);
            }
        }
    }
}
