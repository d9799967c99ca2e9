/*
 * Shared base for fragments that show a pinchogram canvas, while subclasses supply the background,
 * content and container views and how aspect ratio is applied. `loadPinchogram` clears the canvas
 * and creates one controller plus one child view per element. The controller list and the content
 * view's child order together define the canvas. Touches go to a single active controller, and
 * every layout size change asks all controllers to redraw. `exportPinchogram` reads the child
 * order back into element wrappers, so the visual stacking becomes the saved order.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.enduserclient.model.PinchogramBackground;
import se.vellador.pinchos.pinchogram.controller.GiftCardElementController;
import se.vellador.pinchos.pinchogram.controller.ImageElementController;
import se.vellador.pinchos.pinchogram.controller.PinchogramActiveElementListener;
import se.vellador.pinchos.pinchogram.controller.PinchogramElementController;
import se.vellador.pinchos.pinchogram.controller.PinchogramPresenter;
import se.vellador.pinchos.pinchogram.controller.PinchogramViewDelegate;
import se.vellador.pinchos.pinchogram.controller.TextElementController;
import se.vellador.pinchos.pinchogram.controller.WebElementController;
import se.vellador.pinchos.pinchogram.model.GiftCardElement;
import se.vellador.pinchos.pinchogram.model.ImageElement;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;
import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.pinchogram.model.WebElement;
import se.vellador.pinchos.pinchogram.view.GiftCardView;
import se.vellador.pinchos.pinchogram.view.PinchogramElementViewFactory;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.view.ToolbarHiding;

public abstract class AbstractPinchogramFragment extends Fragment implements PinchogramViewDelegate, PinchogramPresenter, View.OnTouchListener, ToolbarHiding {

    /**
     * Public list held for other code; nothing in this class reads it.
     */
    public List<PinchogramActiveElementListener> activeElementListeners = new ArrayList<>();

    /**
     * The one element that receives touch gestures, or null when none has been claimed through
     * `requestActive`.
     */
    protected PinchogramElementController currentElementController;
    /**
     * Holds one controller per element view currently on the canvas; it is replaced, not cleared,
     * by `clearPinchogram`.
     */
    protected List<PinchogramElementController> pinchogramElementControllers = new ArrayList<>();

    public PinchogramBackground pinchogramBackground;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupBackgroundView();

        // Controllers size themselves from the container's width and height. Redrawing only when
        // the bounds actually change avoids repeated work on layout passes that leave the size as
        // it was.
        getPinchogramContainerView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
        {
            boolean sizeChanged = left != oldLeft ||
                    right != oldRight ||
                    bottom != oldBottom ||
                    top != oldTop;

            if (sizeChanged) {
                updateViews();
            }
        });
    }

    /**
     * The background corners are rounded with a 16dp radius, converted to pixels.
     */
    private void setupBackgroundView() {
        final RoundingParams roundingParams = RoundingParams.fromCornersRadius(ViewUtils.fromDpToPixels(16));
        getBackgroundView().getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    public ViewGroup getPinchogramView() {
        return getPinchogramContentView();
    }

    @Override
    public int getPinchogramHeight() {
        return getPinchogramContainerView().getHeight();
    }

    @Override
    public int getPinchogramWidth() {
        return getPinchogramContainerView().getWidth();
    }

    public abstract void updateLayout(float aspectRatio);
    public abstract URLImageView getBackgroundView();
    public abstract RelativeLayout getPinchogramContentView();
    public abstract ViewGroup getPinchogramContainerView();

    @Override
    public void add(TextElement pinchogramModel) {
        AppCompatTextView textView = PinchogramElementViewFactory.view(pinchogramModel, getPinchogramContentView().getContext());
        TextElementController stickerController = new TextElementController(pinchogramModel, textView, this);

        pinchogramElementControllers.add(stickerController);
        getPinchogramContentView().addView(textView);
    }

    @Override
    public void add(WebElement pinchogramModel) {
        ViewGroup webView = PinchogramElementViewFactory.view(pinchogramModel, getPinchogramContentView().getContext());
        WebElementController webElementController = new WebElementController(pinchogramModel, webView, this);

        pinchogramElementControllers.add(webElementController);
        getPinchogramContentView().addView(webView);
    }

    @Override
    public void add(ImageElement pinchogramModel) {
        SimpleDraweeView imageView = new SimpleDraweeView(getContext());
        ImageElementController imageElementController = new ImageElementController(pinchogramModel, imageView, this);

        pinchogramElementControllers.add(imageElementController);
        getPinchogramContentView().addView(imageView);
    }

    @Override
    public void add(GiftCardElement pinchogramModel) {
        GiftCardView giftCardView = new GiftCardView(getContext());
        GiftCardElementController giftCardElementController = new GiftCardElementController(pinchogramModel, giftCardView, this);

        pinchogramElementControllers.add(giftCardElementController);
        getPinchogramContentView().addView(giftCardView );
    }

    @Override
    public void loadPinchogram(PinchogramContent template) {
        clearPinchogram();

        updateLayout(template.getAspectRatio());
        setBackground(template.getBackground());

        List<PinchogramElementWrapper> pinchogramElements = template.getElements();
        if (pinchogramElements != null) {
            for (PinchogramElementWrapper pinchogramElementModel : pinchogramElements) {
                // Only the first non-null field of a wrapper is used, checked as text, web, image,
                // gift card; a wrapper with none set is skipped.
                if (pinchogramElementModel.text != null)
                    add(pinchogramElementModel.text);
                else if (pinchogramElementModel.web != null)
                    add(pinchogramElementModel.web);
                else if (pinchogramElementModel.image != null)
                    add(pinchogramElementModel.image);
                else if (pinchogramElementModel.giftCard != null)
                    add(pinchogramElementModel.giftCard);
            }
        }

        updateViews();
    }

    @Override
    public PinchogramContent exportPinchogram() {
        List<PinchogramElementWrapper> elements = new ArrayList<>();
        final int pinchogramViewChildCount = getPinchogramContentView().getChildCount();
        for (int i = 0; i < pinchogramViewChildCount; i++) {
            final View childView = getPinchogramContentView().getChildAt(i);
            for (PinchogramElementController pinchogramElementController : pinchogramElementControllers) {
                if (childView.equals(pinchogramElementController.getView())) {
                    elements.add(pinchogramElementController.getElementWrapper());
                    break;
                }
            }
        }

        // The aspect ratio is always written as 1.78, whatever value `updateLayout` received, and
        // the background is the last non-null one set through `setBackground`.
        return new PinchogramContent(1.78f, elements, pinchogramBackground);
    }

    @Override
    public String exportJson(PinchogramContent pinchogramContent){
        // Serializes with a new Moshi adapter and also prints the JSON to standard output before
        // returning it.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter<PinchogramContent> jsonAdapter = moshi.adapter(PinchogramContent.class);

        String json = jsonAdapter.toJson(pinchogramContent);
        System.out.println(json);

        return json;
    }

    @Override
    public void clearPinchogram() {
        if (getPinchogramContentView() != null) {
            getPinchogramContentView().removeAllViews();
        }

        pinchogramElementControllers = new ArrayList<>();
        clearActive();
        if (getBackgroundView() != null){
            getBackgroundView().setBackground(null);
            getBackgroundView().setImageURI((Uri)null);
        }
    }

    public void updateViews() {
        for (PinchogramElementController controller : pinchogramElementControllers) {
            controller.updateView();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (currentElementController == null) return false;

        currentElementController.getAndroidGesturesManager().onTouchEvent(event);
        if (currentElementController != null) currentElementController.updateView();

        return true;
    }

    @Override
    public boolean requestActive(PinchogramElementController sticker) {
        if (currentElementController == null) {
            setActive(sticker);
            bringPinchogramElementControllerToFront(sticker);
            return true;
        }

        return false;
    }

    /**
     * The chosen view is raised first, then every always-on-top element is raised again in
     * controller order. With children [A, B(always on top), C], activating A gives [B, C, A], then
     * B is raised to give [C, A, B].
     */
    private void bringPinchogramElementControllerToFront(PinchogramElementController sticker) {
        getPinchogramContentView().bringChildToFront(sticker.getView());

        // update always on top elements
        for (final PinchogramElementController pinchogramElementController: pinchogramElementControllers) {
            if (pinchogramElementController.model.getAlwaysOnTop()) {
                getPinchogramContentView().bringChildToFront(pinchogramElementController.getView());
            }
        }
    }

    @Override
    public void clearActive() {
        setActive(null);
    }

    protected void setActive(PinchogramElementController sticker) {
        currentElementController = sticker;
    }

    /**
     * A null controller is ignored. The view and the controller are removed, and the controller is
     * unregistered from its bus; any exception from that, such as when it was never registered, is
     * swallowed.
     */
    public void remove(PinchogramElementController sticker) {
        if (sticker == null) return;

        getPinchogramContentView().removeView(sticker.getView());
        pinchogramElementControllers.remove(sticker);

        try {
            sticker.bus.unregister(sticker);
        }
        catch (Exception ignore)
        {
            // not registered
        }
    }

    @Override
    public boolean hideToolbar() {
        return true;
    }

    /**
     * A null background only clears the shown image and leaves the stored field unchanged;
     * otherwise the field is updated and the image is loaded from the content URL.
     */
    public void setBackground(final PinchogramBackground pinchogramBackground) {
        if (pinchogramBackground == null){
            getBackgroundView().setImageURI((Uri)null);
            return;
        }
        this.pinchogramBackground = pinchogramBackground;
        getBackgroundView().loadImage(pinchogramBackground.getContentUrl());
    }
}
