/*
 * Shows the current bill from the platform state machine as rows of ordered products followed by a
 * footer holding the total. Product names and prices come from the current assortment of a venue
 * repository, either the take-away controller or the venue controller, chosen once in the
 * constructor. The billable is re-read from the state machine on every count, type and bind call,
 * so the rows reflect what the state machine holds at that moment.
 */
package se.vellador.pinchos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.controller.VenueController;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.repository.VenueRepository;

public class OrderableListAdapter extends RecyclerView.Adapter<OrderableListViewHolder> {

    private boolean showSum;
    private boolean isTakeAway;
    VenueRepository venueRepository;

    /**
     * 13 stays clear of the holder's types 0, 1 and 2, so onCreateViewHolder can tell the
     * empty-state type apart.
     */
    public static final int EMPTY_ORDERABLE = 13;

    public OrderableListAdapter(boolean showSum) {
        this(showSum, false);
    }

    public OrderableListAdapter(boolean showSum, boolean isTakeAway) {
        this.showSum = showSum;
        this.isTakeAway = isTakeAway;
        // The repository is picked here only, from the isTakeAway flag passed in.
        venueRepository = isTakeAway ? TakeAwayController.getInstance() : VenueController.getInstance();
        setHasStableIds(false);
    }

    @Override
    public OrderableListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if(viewType == EMPTY_ORDERABLE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_state_item, parent, false);
            TextView msg = view.findViewById(R.id.empty_message_view);
            msg.setText(view.getContext().getResources().getString(R.string.order_with_app_instructions));

            // The holder constructor finds no child views for this type, so all its fields stay
            // null.
            return new OrderableListViewHolder(view ,viewType);
        }

        if(viewType == OrderableListViewHolder.FOOTER_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderable_list_footer, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orderable_item, parent, false);
        }

        return new OrderableListViewHolder(view ,viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if(emptyBillable())
            return EMPTY_ORDERABLE;

        // The last position is the footer; for example, with 3 orderables the count is 4 and
        // position 3 is the footer.
        if(position == getItemCount() - 1)
            return OrderableListViewHolder.FOOTER_ITEM;

        return OrderableListViewHolder.ORDERABLE_ITEM;
    }

    @Override
    public void onBindViewHolder(OrderableListViewHolder holder, int pos) {

        // A null billable leaves the holder as it was, without binding.
        Billable billable = Platform.getStateMachine().getBillable();
        if (billable == null)
            return;

        if (holder.getItemViewType() == OrderableListViewHolder.ORDERABLE_ITEM) {

            Orderable orderable = billable.getOrderable(pos);

            if (orderable != null) {
                String productId = orderable.productId();

                ProductAssortment assortment = venueRepository.currentAssortment().getValue();
                if (assortment != null) {
                    Product product = assortment.getProduct(productId);

                    if (product != null) {
                        holder.title.setText(product.getName());
                        // The description text is filled in but kept hidden.
                        holder.description.setVisibility(View.GONE);
                        holder.description.setText(product.getDescription());
                        holder.price.setText(product.getPrice().formattedValue());
                        holder.setProductId(product.getId());

                        // Rounds the amount to the nearest whole number by adding 0.5 and
                        // truncating: 2.6 shows 3 and 2.4 shows 2. Amounts that round to 0 leave
                        // the count text unchanged.
                        int amount = (int) (orderable.amount() + 0.5);
                        if (amount > 0)
                            holder.sumView.setText(String.valueOf(amount));

                    }

                }

            }

        }

        if (holder.getItemViewType() == OrderableListViewHolder.FOOTER_ITEM) {
            //last item is a footer
            Money total = billable.getTotal();
            // Take-away products are priced from the take-away assortment, as the rows are.
            ProductAssortment takeAwayAssortment = isTakeAway ? venueRepository.currentAssortment().getValue() : null;
            // For take-away, the total is rebuilt from each product's assortment price times its
            // amount, e.g. 2 × 30 plus 1 × 45 gives 105. Orderables whose product is missing from
            // the assortment add nothing. When this is not take-away or the assortment is null,
            // the billable's own total is used.
            if (takeAwayAssortment != null) {
                total = new Money();
                for (int i = 0; i < billable.getOrderableCount(); i++) {
                    Product product = takeAwayAssortment.getProduct(billable.getOrderable(i).productId());
                    if (product != null)
                        total = Money.add(total, Money.multiply(product.getPrice(), billable.getOrderable(i).amount()));
                }
            }
            holder.sumView.setText(total.formattedValue());

            // The sum layout's visibility is set on every bind from showSum.
            if (showSum)
                holder.getItemView().findViewById(R.id.sumLayout).setVisibility(View.VISIBLE);
            else
                holder.getItemView().findViewById(R.id.sumLayout).setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        Billable billable = Platform.getStateMachine().getBillable();

        // A missing billable, or one with no orderables, gives 0 rows and no footer; this check
        // also guards the billable dereference below.
        if(emptyBillable())
            return 0;

        //return orderable list size + footer
        return billable.getOrderableCount() + 1;
    }

    private boolean emptyBillable() {
        Billable billable = Platform.getStateMachine().getBillable();
        return billable == null || billable.getOrderableCount() <= 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions, matching setHasStableIds(false).
        return position;
    }
}
