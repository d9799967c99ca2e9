/*
 * Shows the order lines of one unpaid order in a RecyclerView, with a blank title row first and a
 * footer last that holds the invoice total and a bonus switch. Rows go by index: position 0 is the
 * title, positions 1 to n are the n order lines, and n+1 is the footer. The adapter is registered
 * on the Otto bus while it is attached to a RecyclerView. An UnpaidOrdersFetchedEvent replaces the
 * order, passes it to the platform state machine and redraws the list. fetchUnpaidOrders starts a
 * fetch, and the footer switch calls it again with the switch state.
 */
package se.vellador.pinchos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.menu.AssortmentProvider;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.model.OrderLine;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.util.GetUtils;

public class UnpaidOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
   */
  private final static int ORDER_TITLE = 0;
  private final static int ORDER_FOOTER = 1;
  private final static int ORDER_LINE = 2;
  private final static int NO_ORDERS = 3;

  /**
   * Read in the FooterViewHolder constructor, so it decides whether each footer shows the bonus
   * switch when that footer is created.
   */
  private boolean showBonusToggle = true;
  private Order order;
  /**
   * Changed by showTotal; it hides the footer row without changing the item count.
   */
  private boolean showTotalState = true;

  @Inject protected Bus bus;
  AssortmentProvider assortmentProvider;

  public UnpaidOrderAdapter() {
    // Fills the @Inject bus before the other constructors set their fields; bus must be set by the
    // time the adapter is attached.
    ObjectGraphHelper.inject(this);
  }

  public UnpaidOrderAdapter(Order order, boolean showToggle, AssortmentProvider provider) {
    this();
    this.order = order;
    showBonusToggle = showToggle;
    assortmentProvider = provider;
  }

  public UnpaidOrderAdapter(Order order, boolean showToggle) {
    this(order, showToggle, null);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // The title row inflates an empty layout, so position 0 only takes up space.
    if(viewType == ORDER_TITLE) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty, parent, false);
      return new HeaderViewHolder(view);
    }

    if(viewType == ORDER_FOOTER) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_footer, parent, false);
      return new FooterViewHolder(view);
    }

    if(viewType == NO_ORDERS) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_state_item, parent, false);
      TextView emptyMessageView = (TextView) view.findViewById(R.id.empty_message_view);
      emptyMessageView.setText(view.getContext().getResources().getString(R.string.no_previous_orders));
      return new HeaderViewHolder(view);
    }

    // Any other type, which here is ORDER_LINE, gets the order-line layout with 16dp horizontal
    // and 8dp vertical padding converted to pixels.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderline_details, parent, false);
    int vPadding = ViewUtils.fromDpToPixels(8);
    int hPadding = ViewUtils.fromDpToPixels(16);
    view.setPadding(hPadding, vPadding, hPadding, vPadding);

    return new OrderableListViewHolder(view, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if(holder instanceof OrderableListViewHolder) {
      OrderableListViewHolder actual = (OrderableListViewHolder) holder;

      // Position p maps to order line p-1 because position 0 is the title row; e.g. position 1
      // binds the first line. The list is read again on each bind.
      if(actual.getItemViewType() == ORDER_LINE && order != null) {
        List<OrderLine> orderLines = GetUtils.getWithDefaultValue(order, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
        int size = orderLines.size();
        OrderLine line = orderLines.get(position - 1);
        bindOrderLine(actual, line);
      }
    }
    // A footer only exists when the order has at least one line, so order is non-null when it is
    // bound here.
    if(holder instanceof FooterViewHolder) {
      ((FooterViewHolder) holder).updateFromOrder(order);
      // Visibility is set again on every bind because footer holders are recycled.
      holder.itemView.setVisibility(showTotalState ? View.VISIBLE : View.GONE);
    }
  }

  private void bindOrderLine(OrderableListViewHolder holder, OrderLine line) {

    OrderLine.Product product = line.getProduct();

    holder.title.setText(GetUtils.get(product, OrderLine.Product::getName));

    OrderLine.Discount discount = line.getDiscount();
    // Without a discount the product description is shown; with one, the discount summary replaces
    // it.
    if (discount == null) {
      holder.description.setText(GetUtils.get(product, OrderLine.Product::getDescription));
    }
    else {
      String descriptionText;
      // Loyalty discounts read as units times BONUS, e.g. 2 × BONUS.
      if (OrderLine.LOYALTY.equals(discount.getType())) {
        descriptionText = discount.getUnits() + " \u00D7 BONUS";

      } else {
        // movePointRight(2) turns the stored fraction into a whole percent and intValue truncates
        // it: 0.15 gives 15 and 0.125 gives 12, e.g. 3 × RABATT 15%.
        int discountPercentInt = BigDecimal.valueOf(discount.getPercent()).movePointRight(2).intValue();
        descriptionText = discount.getUnits() + " \u00D7 RABATT " + discountPercentInt + "%";
      }
        holder.description.setText(descriptionText);
    }

    // Hides the description when it ends up empty, e.g. for a product with an empty description
    // and no discount.
    holder.description.setVisibility(holder.description.getText().length() > 0 ? View.VISIBLE : View.GONE);

    Money sum = line.getSum();
    // A null sum leaves whatever price text the holder already shows.
    if (sum != null) {
      holder.price.setText(sum.formattedValue());
    }

    holder.sumView.setText(String.valueOf((int)line.getUnits()));
  }


  @Override
  public int getItemViewType(int position) {
    // Types follow the same layout as getItemCount; with 3 lines, position 0 is ORDER_TITLE,
    // positions 1 to 3 are ORDER_LINE and position 4 is ORDER_FOOTER.
    List<OrderLine> orderLines = GetUtils.getWithDefaultValue(order, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
    if (orderLines.size() == 0) {
      return NO_ORDERS;
    }
    if(position == 0) {
      return ORDER_TITLE;
    }
    if(position == orderLines.size()+1) {
      return ORDER_FOOTER;
    }

    return ORDER_LINE;
  }

  @Override
  public int getItemCount() {
    // Adds two rows for the title and footer, so 3 lines give 5 items; when GetUtils yields the
    // empty default, the list has no rows at all.
    List<OrderLine> orderLines = GetUtils.getWithDefaultValue(order, Order::getInvoice, Invoice::getOrderLines, Collections.emptyList());
    if (orderLines.isEmpty()) {
      return 0;
    }
    return orderLines.size()+2;
  }

  @Subscribe
  public void onUnpaidOrdersFetched(UnpaidOrdersFetchedEvent event) {
    // Only the first fetched order is used, and only if it has an invoice with a sum; otherwise
    // order becomes null, which empties the list.
    if(event.getResult().size() > 0 && event.getResult().get(0).getInvoice() != null
        && event.getResult().get(0).getInvoice().getSum() != null) {
      order = event.getResult().get(0);
    } else
      order = null;

    // The state machine gets the same order, or null, before the list redraws.
    Platform.getStateMachine().setPaymentOrder(order);
    notifyDataSetChanged();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The adapter receives fetch events only between attach and detach; onDetachedFromRecyclerView
    // unregisters it again.
    bus.register(this);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    bus.unregister(this);
    super.onDetachedFromRecyclerView(recyclerView);
  }

  /**
   * Redraws every row so that onBindViewHolder applies the new footer visibility.
   */
  public void showTotal(boolean visible) {
    showTotalState = visible;
    notifyDataSetChanged();
  }

  /**
   * Returns false without fetching when the state machine has no venue with an id; true only means
   * the task was handed to Runner.
   */
  public static boolean fetchUnpaidOrders(boolean includePayedBonus) {
    Venue venue = Platform.getStateMachine().getVenue();
    if(venue != null && venue.getId() != null) {
      FetchUnpaidOrdersTask task = new FetchUnpaidOrdersTask(venue.getId(), includePayedBonus, null, true);
      Runner.run(task);
      return true;
    }else{
      return false;
    }
  }

  /**
   * An inner class rather than a static one, so it can read showBonusToggle from the enclosing
   * adapter.
   */
  private class FooterViewHolder extends RecyclerView.ViewHolder {
    private final TextView totalView;
    private final Switch switchToggle;

    public FooterViewHolder(View itemView) {
      super(itemView);

      switchToggle = (Switch) itemView.findViewById(R.id.switch1);
      switchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Each change of the switch fetches again with the switch state as includePayedBonus;
          // the boolean result is not used.
          UnpaidOrderAdapter.fetchUnpaidOrders(isChecked);
        }
      });

      switchToggle.setVisibility(showBonusToggle ? View.VISIBLE : View.GONE);

      totalView = (TextView) itemView.findViewById(R.id.totalView);

      TextView totalTextView = (TextView)itemView.findViewById(R.id.totalLabel);

    }

    public void updateFromOrder(Order order) {
      // Reads the invoice without a null check; a null sum leaves the previous total text in
      // place.
      if (order.getInvoice().getSum() != null) {
        totalView.setText(order.getInvoice().getSum().formattedValue());
      }
    }
  }

  /**
   * Plain holder used for both the blank title row and the empty-state row.
   */
  private class HeaderViewHolder extends RecyclerView.ViewHolder {
    public HeaderViewHolder(View itemView) {
      super(itemView);

    }
  }


}
