/*
 * Shows one product with controls for changing how many are ordered. Each constructor inflates the
 * orderable_product_item layout into this frame and keeps references to the product view, the add
 * and subtract buttons, the sum label, the action button and the disabled label.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import se.vellador.pinchos.R;

public class OrderableProductView extends FrameLayout {
    ProductView productView;
    Button addButton;
    Button subtractButton;
    TextView sumLabel;
    Button actionButton;
    TextView disabledLabel;

    public OrderableProductView(Context context) {
        super(context);
        commonInit(context, null);
    }

    public OrderableProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs);
    }

    /**
     * The layout is inflated straight into this view, which is its parent, so each findViewById
     * lookup searches only this view's own children. The fields have package access, so other
     * classes in this package bind data to them and attach listeners directly.
     */
    private void commonInit(Context context, AttributeSet attrs) {
        View v = inflate(context, R.layout.orderable_product_item, this);
        productView = v.findViewById(R.id.product_view);
        addButton = v.findViewById(R.id.addbutton);
        subtractButton = v.findViewById(R.id.subbutton);
        sumLabel = v.findViewById(R.id.sum);
        actionButton = v.findViewById(R.id.action_button);
        disabledLabel = v.findViewById(R.id.disabled_label);
    }
}
