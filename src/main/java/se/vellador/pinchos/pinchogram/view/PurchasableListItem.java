/*
 * A list row that inflates its own layout in every constructor and then fills a description and a
 * formatted price from a Purchasable via setup.
 */
package se.vellador.pinchos.pinchogram.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import se.vellador.pinchos.R;
import se.vellador.pinchos.pinchogram.model.Purchasable;

public class PurchasableListItem extends FrameLayout {
    public PurchasableListItem(Context context) {
        super(context);
        commonInit();
    }

    public PurchasableListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public PurchasableListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    public PurchasableListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        commonInit();
    }

    /**
     * Attaches the inflated layout to this view; each constructor calls it once.
     */
    public void commonInit() {
        LayoutInflater.from(getContext()).inflate(R.layout.purchasable_list_item, this);
    }

    /**
     * Looks the text views up by id on each call; purchasable and its price must be non-null.
     */
    public void setup(Purchasable purchasable) {
        ((TextView)findViewById(R.id.purchasable_description_view)).setText(purchasable.getDescription());
        ((TextView)findViewById(R.id.purchasable_price_view)).setText(purchasable.getPrice().formattedValue());
    }
}
