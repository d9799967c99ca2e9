/*
 * The base row holder for a product: it turns taps on the subclass's add and subtract views into
 * events on the injected bus. The constructor injects the bus and creates one gesture detector
 * that both views' listeners share. Subclasses supply the views through getAddView and
 * getSubtractView and must call connectActions after those views exist. setProductId must be
 * called before a tap, because the events carry the id stored there.
 */
package se.vellador.pinchos.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.SubtractProductFromBillableEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.event.GiphyProductRequestedEvent;

public abstract class ProductHolder extends RecyclerView.ViewHolder {
    @Inject
    protected Bus bus;

    private final GestureDetector mGestureDetector;
    private String productId;
    protected abstract View getAddView();
    protected abstract View getSubtractView();
    private static final int HIT_PADDING = 24;
    /**
     * The limit is compared with the ordered amount plus 0.5, so an amount of 8.5 or less still
     * allows adding, while 9 does not.
     */
    private static final double PRODUCT_COUNT_ROOF = 9;

    public ProductHolder(View view) {
        super(view);
        // Injection happens in the constructor, so bus is set before connectActions can post
        // anything.
        ObjectGraphHelper.inject(this);
        mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true for a single tap-up makes onTouchEvent report a completed tap, so
                // the listeners below act only on a tap and not on a press, a move or a fling.
                return true;
            }
        });
    }

    /**
     * Either view may be null, and a missing view is skipped. A TouchPaddedImageButton also gets
     * its hit area widened by 24 dp, converted to pixels.
     */
    protected void connectActions() {
        View addView = getAddView();
        if (addView != null) {
            if (addView instanceof TouchPaddedImageButton) {
                TouchPaddedImageButton addButton = (TouchPaddedImageButton) addView;
                addButton.setDelegate(1);
                addButton.setHitPadding(ViewUtils.fromDpToPixels(HIT_PADDING));
            }
            addView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mGestureDetector.onTouchEvent(event)) {
                        final Orderable orderable = Platform.getStateMachine().getBillable().getOrderable(productId);
                        // A product not yet in the billable (null orderable) can always be added.
                        // Worked example: amount 9 gives 9.5, which is more than 9, so a
                        // GiphyProductRequestedEvent is posted instead of an add.
                        final boolean tooManyProductsOrdered = orderable != null && orderable.amount() + 0.5 > PRODUCT_COUNT_ROOF;
                        if (tooManyProductsOrdered) {
                            bus.post(new GiphyProductRequestedEvent(productId));
                        } else {
                            bus.post(new AddProductToBillableEvent(getProductId(), 1.0));
                        }
                    }
                    // Each touch event is consumed, so these views respond only through this
                    // listener and not through their own click handling.
                    return true;
                }
            });
        }

        View subtractView = getSubtractView();
        if (subtractView != null) {
            if (subtractView instanceof TouchPaddedImageButton) {
                TouchPaddedImageButton addButton = (TouchPaddedImageButton) subtractView;
                addButton.setDelegate(1);
                addButton.setHitPadding(ViewUtils.fromDpToPixels(HIT_PADDING));
            }
            subtractView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mGestureDetector.onTouchEvent(event)) {
                        // The subtract view has no lower bound here; it always posts the subtract
                        // event, and any limit is left to the event's handler.
                        bus.post(new SubtractProductFromBillableEvent(getProductId(), 1.0));
                    }
                    return true;
                }
            });
        }
    }

    protected String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
