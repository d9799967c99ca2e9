/*
 * Drives the pinchogram editor screen. It binds the canvas and toolbar views, loads content from
 * an activity-scoped view model, and turns button clicks, background taps and bus events into edit
 * requests or new elements. Most edits go out as Otto bus events that carry a listener callback;
 * when the callback runs, it adds an element or changes the tapped element's model. The bus is
 * registered from onResume to onPause, and onPause writes the exported content back to the view
 * model so onViewCreated can reload it. Changes of the active element show or hide the trash can
 * and the non-canvas UI.
 */
package se.vellador.pinchos.pinchogram.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.enduserclient.model.PinchogramBackground;
import se.vellador.pinchos.pinchogram.controller.GiftCardElementController;
import se.vellador.pinchos.pinchogram.controller.PinchogramActiveElementListener;
import se.vellador.pinchos.pinchogram.controller.PinchogramController;
import se.vellador.pinchos.pinchogram.controller.PinchogramElementController;
import se.vellador.pinchos.pinchogram.controller.TextElementController;
import se.vellador.pinchos.pinchogram.event.ExitPinchogramBuilderEvent;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditGiftCardElementFragment;
import se.vellador.pinchos.pinchogram.fragment.EditElement.EditTextElementFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.BackgroundSwitcherFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.EmojiPickerFragment;
import se.vellador.pinchos.pinchogram.fragment.ElementPicker.GifPickerFragment;
import se.vellador.pinchos.pinchogram.model.GiftCardElement;
import se.vellador.pinchos.pinchogram.model.ImageElement;
import se.vellador.pinchos.pinchogram.model.PinchogramContent;
import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;
import se.vellador.pinchos.pinchogram.util.ViewImageUtil;
import se.vellador.pinchos.pinchogram.view.URLImageView;
import se.vellador.pinchos.pinchogram.viewmodel.PinchogramBuilderViewModel;
import se.vellador.pinchos.pinchogram.viewmodel.interfaces.PinchogramBuilderViewModelInterface;

public class BuildPinchogramFragment extends AbstractPinchogramFragment implements PinchogramActiveElementListener {

    /**
     * Bundle key that onSaveInstanceState writes hasShownGiftcard under and onCreate reads it back
     * from.
     */
    public static final String HAS_SHOWN_GIFTCARD = "HAS_SHOW_GIFTCARD";

    @Inject
    Bus bus;

    /**
     * Taken from the activity's ViewModelProvider, so it is shared by fragments of the same
     * activity and outlives this fragment's views.
     */
    PinchogramBuilderViewModelInterface pinchogramBuilderViewModel;

    ImageView trashCan;
    ConstraintLayout constraintLayout;
    URLImageView pinchogramBackgroundView;
    RelativeLayout pinchogramContentView;
    ViewGroup pinchogramContainerView;

    public Group nonPinchogramUI;
    public ImageButton closeButton, textButton, emojiButton, gifButton, backgroundButton;
    public Button faqButton, continueButton;

    /**
     * Keeps the gift card editor from opening by itself more than once; saved with instance state
     * so recreating the fragment does not reopen it.
     */
    boolean hasShownGiftcard = false;

    /**
     * Injection runs at construction, so bus is set before any lifecycle callback. Adding itself
     * to activeElementListeners makes setActive call pinchogramActiveElementChanged on this
     * fragment.
     */
    public BuildPinchogramFragment() {
        ObjectGraphHelper.inject(this);
        activeElementListeners.add(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(HAS_SHOWN_GIFTCARD, hasShownGiftcard);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinchogramBuilderViewModel = new ViewModelProvider(getActivity()).get(PinchogramBuilderViewModel.class);
        // With no saved state, or no stored key, the current value is kept, which is false on a
        // fresh instance.
        this.hasShownGiftcard = (savedInstanceState == null ? hasShownGiftcard : savedInstanceState.getBoolean(HAS_SHOWN_GIFTCARD, hasShownGiftcard));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the @Subscribe methods receive events only while
        // the fragment is resumed.
        bus.register(this);

        if (!this.hasShownGiftcard) {
            showEditGiftCard();
        }
    }

    public void showEditGiftCard() {
        // Only the first gift card element, in controller order, is offered for editing.
        GiftCardElement giftCard = getFirstGiftCard();


        // With no gift card on the canvas the flag stays false, so every later onResume checks
        // again.
        if(giftCard == null) {
            return;
        }

        // Writes the edited sender text and amount straight into the element's model when the
        // editor returns a result.
        EditGiftCardElementFragment.EditGiftCardElementListener listener = result -> {
            giftCard.setSenderText(result.newSenderText);
            giftCard.setTotalAmount(result.newValue);
        };

        bus.post(new PinchogramController.EditGiftCardEvent(giftCard, listener, null));

        // Set right after posting rather than when the editor returns, so closing the editor still
        // counts as shown.
        hasShownGiftcard = true;
    }

    /**
     * Linear scan of pinchogramElementControllers; returns null when no controller's model is a
     * GiftCardElement.
     */
    private GiftCardElement getFirstGiftCard() {
        for (PinchogramElementController controller : pinchogramElementControllers) {
            if(controller.model instanceof GiftCardElement) {
                return (GiftCardElement) controller.model;
            }
        }

        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
        // The canvas is exported into the view model on every pause; onViewCreated loads it again
        // through loadPinchogram.
        pinchogramBuilderViewModel.updatePinchogramContent(exportPinchogram());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the background view become text-creation taps; all other views, including the
        // content view, go to the superclass handler.
        if (this.pinchogramBackgroundView.equals(v)) {
            return onBackgroundTap(event.getX(), event.getY(), event);
        }
        return super.onTouch(v, event);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.build_pinchogram_fragment, container, false);

        constraintLayout = view.findViewById(R.id.build_pinchogram_constraint_layout);
        pinchogramContentView = view.findViewById(R.id.pinchogram_content_view);
        pinchogramContainerView = view.findViewById(R.id.pinchogram_container_view);
        pinchogramBackgroundView = view.findViewById(R.id.pinchogram_background_view);
        trashCan = view.findViewById(R.id.pinchogram_trashcan);
        closeButton = view.findViewById(R.id.pinchogram_builder_close_button);
        textButton = view.findViewById(R.id.pinchogram_builder_add_text_icon);
        emojiButton = view.findViewById(R.id.pinchogram_builder_add_emoji_icon);
        gifButton = view.findViewById(R.id.pinchogram_builder_add_gif_icon);
        backgroundButton = view.findViewById(R.id.pinchogram_builder_switch_background_icon);
        nonPinchogramUI = view.findViewById(R.id.non_pinchogram_ui_group);
        faqButton = view.findViewById(R.id.pinchogram_builder_faq_button);
        continueButton = view.findViewById(R.id.pinchogram_builder_continue_button);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both views send touches to onTouch, which separates background taps from element
        // gestures.
        this.pinchogramContentView.setOnTouchListener(this);
        this.pinchogramBackgroundView.setOnTouchListener(this);

        setupTrashCan();
        setupTopActions();
        setupBottomActions();

        // Loading runs last, after every view is found and the action buttons are set up.
        loadPinchogram(pinchogramBuilderViewModel.getPinchogramContent());
    }

    private void setupTrashCan() {
        this.trashCan.setImageDrawable(pinchogramBuilderViewModel.getTrashcanIcon());
        // setPadding takes raw pixels, not density-independent units.
        this.trashCan.setPadding(16, 16, 16, 16);
        // Starts hidden until setActive finds a deletable active element. INVISIBLE, unlike GONE,
        // keeps the view's size, so the width used by inTheTrash stays valid.
        this.trashCan.setVisibility(View.INVISIBLE);
    }

    private void setupTopActions() {
        // One shared listener dispatches on the clicked view's id; each branch posts a bus event
        // instead of opening UI itself.
        View.OnClickListener topButtonsOnclick = view -> {
            switch (view.getId()) {
                case R.id.pinchogram_builder_close_button:
                    Log.d("PINCHOGRAM", "CLOSE PINCHOGRAM");
                    bus.post(new ExitPinchogramBuilderEvent());
                    break;
                case R.id.pinchogram_builder_add_text_icon:
                    Log.d("PINCHOGRAM", "ADD TEXT");
                    EditTextElementFragment.EditTextElementListener textListener = result -> {
                        // Text added from the toolbar is centred, because positions are fractions
                        // of the canvas width and height.
                        Point location = new Point(0.5f, 0.5f);
                        add(new TextElement(result.newTextValue, result.newColor, location, result.newSize, 0f, 1f, null, true, true, true, false));
                    };
                    // A null model and a 0f text size ask the editor for a new element; the
                    // listener adds it once a result arrives.
                    bus.post(new PinchogramController.EditTextElementEvent(null, 0f, getPinchogramHeight(), getPinchogramWidth(), textListener, null));
                    break;
                case R.id.pinchogram_builder_switch_background_icon:
                    Log.d("PINCHOGRAM", "SWITCH BACKGROUND");
                    bus.post(new PinchogramController.ShowBackgroundSwitcherEvent());
                    break;
                case R.id.pinchogram_builder_add_emoji_icon:
                    Log.d("PINCHOGRAM", "ADD EMOJI");
                    bus.post(new PinchogramController.ShowEmojiPickerEvent());
                    break;
                case R.id.pinchogram_builder_add_gif_icon:
                    Log.d("PINCHOGRAM", "ADD GIF");
                    bus.post(new PinchogramController.ShowGifPickerEvent());
                    break;
            }
        };

        this.closeButton.setImageDrawable(pinchogramBuilderViewModel.getCloseIcon());
        this.closeButton.setOnClickListener(topButtonsOnclick);
        this.textButton.setImageDrawable(pinchogramBuilderViewModel.getEditTextIcon());
        this.textButton.setOnClickListener(topButtonsOnclick);
        this.emojiButton.setImageDrawable(pinchogramBuilderViewModel.getEmojiPickerIcon());
        this.emojiButton.setOnClickListener(topButtonsOnclick);
        this.gifButton.setImageDrawable(pinchogramBuilderViewModel.getGifPickerIcon());
        this.gifButton.setOnClickListener(topButtonsOnclick);
        this.backgroundButton.setImageDrawable(pinchogramBuilderViewModel.getBackgroundSwitcherIcon());
        this.backgroundButton.setOnClickListener(topButtonsOnclick);
    }

    private void setupBottomActions() {
        // Same pattern as the top bar: a single listener picks the action from the view id.
        View.OnClickListener bottomButtonsOnclick = view -> {
            switch (view.getId()) {
                case R.id.pinchogram_builder_continue_button:
                    Log.d("PINCHOGRAM", "CONTINUE FORM BUILDER");
                    // Exports the content and draws the container view into a Bitmap at click
                    // time, so the event carries what was on screen at that moment.
                    PinchogramContent pinchogramContent = exportPinchogram();
                    Bitmap renderedImage = ViewImageUtil.loadBitmapFromView(getPinchogramContainerView());
                    bus.post(new PinchogramController.ContinueFromBuilderEvent(pinchogramContent, renderedImage));
                    break;
                case R.id.pinchogram_builder_faq_button:
                    Log.d("PINCHOGRAM", "SHOW FAQ");
                    bus.post(new PinchogramController.ShowFaqEvent());
                    break;
            }
        };

        this.faqButton.setOnClickListener(bottomButtonsOnclick);
        this.continueButton.setOnClickListener(bottomButtonsOnclick);
    }

    @Override
    public URLImageView getBackgroundView() {
        return this.pinchogramBackgroundView;
    }

    @Override
    public RelativeLayout getPinchogramContentView() {
        return this.pinchogramContentView;
    }

    @Override
    public ViewGroup getPinchogramContainerView() {
        return this.pinchogramContainerView;
    }

    @Override
    protected void setActive(PinchogramElementController newActiveElementController) {
        // Captured before super.setActive replaces currentElementController, so the old controller
        // can still be checked and passed to listeners.
        PinchogramElementController previousElementController = currentElementController;
        super.setActive(newActiveElementController);
        // The trash can shows only when an active element exists and its model is deletable; a
        // null active element hides it.
        boolean isDeleteable = (currentElementController != null && currentElementController.model.getDeletable());
        this.trashCan.setVisibility(isDeleteable ? View.VISIBLE : View.INVISIBLE);

        // Deletion happens when focus moves away: a previous element last seen over the trash can
        // is removed at this point.
        if (previousElementController != null && previousElementController.wasLastSeenInTheTrash()) {
            remove(previousElementController);
        }

        // The list includes this fragment, added in the constructor, so the toolbar visibility
        // below updates as well.
        for (PinchogramActiveElementListener activeElementListener : activeElementListeners) {
            activeElementListener.pinchogramActiveElementChanged(currentElementController, previousElementController);
        }
    }

    @Override
    public void pinchogramActiveElementChanged(PinchogramElementController newActiveController, PinchogramElementController previousController) {
        String logMessage = (newActiveController == null ?
                "Active controller = NULL" :
                newActiveController.getClass().getSimpleName() + " now active controller");
        Log.d("PINCHOGRAM", logMessage);
        // While any element is active the grouped toolbar and buttons are GONE; they return once
        // nothing is active.
        this.nonPinchogramUI.setVisibility(newActiveController != null ? View.GONE : View.VISIBLE);
    }

    @Subscribe
    public void onTextElementTap(TextElementController.TapEvent event) {
        TextElementController controller = event.getTextElementController();
        // The editor gets the on-screen size, the view's text size times the model's scale; for
        // example 40 px at scale 1.5 opens at 60.
        float scaledTextSize = controller.model.getScale() * controller.getView().getTextSize();
        EditTextElementFragment.EditTextElementListener listener = result -> {
            // A null result, a null text or an empty text deletes the tapped element instead of
            // keeping it.
            if(result == null || result.newTextValue == null || result.newTextValue.isEmpty()) {
                remove(controller);
                return;
            }

            controller.model.setTextColor(result.newColor);
            controller.model.setTextValue(result.newTextValue);
            controller.model.setSize(result.newSize);
            // Scale returns to 1 because the chosen size now stands for the whole on-screen size.
            controller.model.setScale(1f);
        };

        bus.post(new PinchogramController.EditTextElementEvent(controller.model, scaledTextSize, getPinchogramHeight(), getPinchogramWidth(), listener, null));
    }

    @Subscribe
    public void onGiftCardElementTap(GiftCardElementController.TapEvent event) {
        GiftCardElement element = event.getGiftCardElementController().model;
        // Edits the tapped gift card's model in place with the returned sender text and amount.
        EditGiftCardElementFragment.EditGiftCardElementListener listener = result -> {
            element.setSenderText(result.newSenderText);
            element.setTotalAmount(result.newValue);
        };

        bus.post(new PinchogramController.EditGiftCardEvent(element, listener, null));
    }

    @Subscribe
    public void onEmojiPicked(EmojiPickerFragment.EmojiPickedEvent event) {
        // Emoji are added as opaque white text elements at the canvas centre, with a fixed size
        // relative to the canvas.
        add(new TextElement(event.getElement(), new Color(255, 255, 255, 255), new Point(0.5f, 0.5f), new Size(0.25f, 0.1425f), 0f, 1f, null, false, null, true, null));
    }

    @Subscribe
    public void onGifPicked(GifPickerFragment.GifPickedEvent event) {
        // GIFs are added as image elements centred on the canvas with a fixed relative size.
        add(new ImageElement(event.getElement(), new Point(0.5f, 0.5f), new Size(0.5f, 0.28125f), 0f, 1f, null, false, true, true, false));
    }

    @Subscribe
    public void onBackgroundPicked(BackgroundSwitcherFragment.BackgroundPickedEvent event) {
        // Every picked background gets an opaque black base colour combined with the picked
        // element.
        setBackground(new PinchogramBackground(new Color(0, 0, 0, 255), event.getElement()));
    }

    boolean onBackgroundTap(float x, float y, MotionEvent event) {
        // ACTION_DOWN has to be consumed, or Android stops delivering the rest of the gesture and
        // ACTION_UP never arrives.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Points are relative, so divide by width/height to get coords as fractions of the pinchogram
            Point location = new Point(x / getPinchogramWidth(), y / getPinchogramHeight());
            Log.d("PINCHOGRAM", "BACKGROUND TAP @ " + location.toString() + ", event: " + event.toString());

            EditTextElementFragment.EditTextElementListener listener = result -> {
                // A null result means the editor closed without a value, so nothing is added.
                if(result == null) {
                    return;
                }
                add(new TextElement(result.newTextValue, result.newColor, location, result.newSize, 0f, 1f, null, true, true, true, false));
            };

            // A null model with -1f as the text size requests a new element, which the listener
            // places at the tapped location.
            bus.post(new PinchogramController.EditTextElementEvent(null, -1f, getPinchogramHeight(), getPinchogramWidth(), listener, null));
            return true;
        }

        // Other actions, such as moves, are not consumed.
        return false;
    }

    @Override
    public void updateLayout(float aspectRatio) {
        int id = getPinchogramContainerView().getId();
        int parentId = constraintLayout.getId();
        // For aspectRatio 1.5 the string is "1:1.5". ConstraintLayout reads it as width to height,
        // so the container's height becomes aspectRatio times its width.
        String ratio = "1:" + aspectRatio;

        // Pins the container to all four parent edges, so the ratio alone decides its size and it
        // is centred in the layout.
        ConstraintSet set = new ConstraintSet();
        set.setDimensionRatio(id, ratio);
        set.connect(id, ConstraintSet.TOP, parentId, ConstraintSet.TOP);
        set.connect(id, ConstraintSet.LEFT, parentId, ConstraintSet.LEFT);
        set.connect(id, ConstraintSet.RIGHT, parentId, ConstraintSet.RIGHT);
        set.connect(id, ConstraintSet.BOTTOM, parentId, ConstraintSet.BOTTOM);
        constraintLayout.setConstraintSet(set);
    }

    @Override
    public boolean inTheTrash(PinchogramElementController elementController, Point eventCoordinates) {
        // With no controller or no view there is nothing to place over the trash can.
        if (elementController == null || elementController.getView() == null) {
            return false;
        }

        if (!elementController.model.getDeletable()) {
            return false;
        }

        // Hit test against a circle around the trash can's centre whose radius is half its width;
        // a 96 px wide can catches points within 48 px.
        return distance(getCenter(this.trashCan), eventCoordinates) <= this.trashCan.getWidth() / 2;
    }

    private float distance(Point a, Point b) {
        // Euclidean distance, computed in double and narrowed to float.
        return (float) Math.sqrt(Math.pow((double) a.x - b.x, 2) + Math.pow((double) a.y - b.y, 2));
    }

    private Point getCenter(View view) {
        // getWidth() / 2 is integer division, so an odd width loses half a pixel.
        float x = view.getX() + view.getWidth() / 2;
        float y = view.getY() + view.getHeight() / 2;
        return new Point(x, y);
    }
}
