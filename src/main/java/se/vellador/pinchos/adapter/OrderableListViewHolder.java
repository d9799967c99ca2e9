/*
 * Holds the views of one bill row, looked up according to its view type. Orderable rows get the
 * title, description, price, add and subtract buttons and a count view; footer rows get only the
 * sum view. The button fields are set before connectActions runs, and ProductHolder reaches them
 * through getAddView and getSubtractView.
 */
package se.vellador.pinchos.adapter;

import android.view.View;
import android.widget.TextView;

import se.vellador.pinchos.R;
import se.vellador.pinchos.view.ProductHolder;

public class OrderableListViewHolder extends ProductHolder {

    private View addButton, subButton;
    TextView sumView;
    TextView title;
    TextView description;
    TextView price;

    /**
     * Only ORDERABLE_ITEM and FOOTER_ITEM have branches in the constructor; any other type,
     * including the adapter's EMPTY_ORDERABLE, leaves every view field null.
     */
    static final int HEADER_ITEM = 0;
    static final int FOOTER_ITEM = 1;
    static final int ORDERABLE_ITEM = 2;

    OrderableListViewHolder(View itemView, int viewType) {
        super(itemView);

        if(viewType == ORDERABLE_ITEM) {
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            price = (TextView) itemView.findViewById(R.id.price);

            addButton = itemView.findViewById(R.id.addbutton);
            subButton = itemView.findViewById(R.id.subbutton);
            sumView = itemView.findViewById(R.id.sum);

            connectActions();
        }

        if(viewType == FOOTER_ITEM){
            // In a footer, sumView holds the formatted total rather than an item count.
            sumView = itemView.findViewById(R.id.sumAmount);
            TextView labelView = itemView.findViewById(R.id.sumLabel);
        }
    }

    public View getItemView() {
        return itemView;
    }

    @Override
    public View getAddView() {
        return addButton;
    }

    @Override
    public View getSubtractView() {
        return subButton;
    }
}
