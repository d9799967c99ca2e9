package se.vellador.pinchos.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import se.vellador.pinchos.R;

/**
 * Row of an already placed order: the views of an orderable row without add and subtract buttons.
 * Only ORDERABLE_ITEM rows have their fields set.
 */
public class OrderedListViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView description;
    public TextView price;
    /**
     * Shows the ordered quantity.
     */
    public TextView sumView;

    static final int ORDERABLE_ITEM = 2;

    public OrderedListViewHolder(View itemView, int viewType) {
        super(itemView);

        if (viewType == ORDERABLE_ITEM) {
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            price = (TextView) itemView.findViewById(R.id.price);
            sumView = (TextView) itemView.findViewById(R.id.sum);
        }
    }
}
