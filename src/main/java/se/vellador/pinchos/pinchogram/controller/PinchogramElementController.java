/*
 * Base class that ties one pinchogram element model to its Android view. The view is held through
 * a weak reference. The model keeps size and center as fractions of the pinchogram's size,
 * rotation in radians, and a scale factor. The constructor sizes the view, sets itself as the
 * view's touch listener and builds a gesture manager whose listeners change the model. updateView
 * turns the model into pixel layout, translation, rotation and scale. Gesture callbacks never call
 * updateView themselves. Any touch asks the view delegate to make this controller active, and the
 * end of a gesture, a single or double tap, or a long press clears the active element. Subclasses
 * supply getElementWrapper and can override onTouch and updateView.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.android.gestures.RotateGestureDetector;
import com.mapbox.android.gestures.StandardGestureDetector;
import com.mapbox.android.gestures.StandardScaleGestureDetector;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.vellador.pinchos.pinchogram.model.PinchogramElement;
import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Utils;

public abstract class PinchogramElementController<E extends PinchogramElement, V extends View> implements View.OnTouchListener {

    @Inject
    public Bus bus;

    /**
     * The single source of truth for the element's geometry. Gestures write to it and updateView
     * reads from it.
     */
    public E model;
    PinchogramViewDelegate viewDelegate;
    /**
     * Weak, so this controller does not keep the view alive. getView and the gesture code can
     * therefore see null once the view is gone.
     */
    WeakReference<V> viewWeakReference;
    /**
     * Set on every move from the delegate's trash check at the finger position. Callers read it
     * once the gesture ends.
     */
    private boolean lastSeenInTheTrash = false;

    /**
     * Limits applied to the model's scale during pinch gestures.
     */
    float minScale = 0.01f;
    float maxScale = 1000f;

    private AndroidGesturesManager androidGesturesManager;

    public V getView() {
        return viewWeakReference.get();
    }

    public PinchogramElementController(E pinchogramElement, V view, final PinchogramViewDelegate viewDelegate) {
        // Injection must come first because the next line registers the injected bus.
        ObjectGraphHelper.inject(this);
        bus.register(this);
        model = pinchogramElement;
        viewWeakReference = new WeakReference<>(view);
        this.viewDelegate = viewDelegate;
        view.setBackgroundColor(Utils.convertColor(model.getBackgroundColor()));
        // set width and height
        int width = (int) (viewDelegate.getPinchogramWidth() * model.getSize().width);
        int height = (int) (viewDelegate.getPinchogramHeight() * model.getSize().height);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);
        view.setOnTouchListener(this);
        // The gesture manager needs the view's context, so it is built only once the view is
        // known.
        setupGestures(view.getContext());
        updateView();
    }

    public boolean wasLastSeenInTheTrash() {
        return this.lastSeenInTheTrash;
    }

    public abstract PinchogramElementWrapper getElementWrapper();

    public AndroidGesturesManager getAndroidGesturesManager() {
        return androidGesturesManager;
    }

    // virtual, the subclass has the ability to override this
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch makes this element the active one. Returning false leaves the event
        // unconsumed.
        viewDelegate.requestActive(this);
        return false;
    }

    public void setupGestures(Context context) {
        androidGesturesManager = new AndroidGesturesManager(context);
        androidGesturesManager.setStandardGestureListener(getStandardOnGestureListener());
        androidGesturesManager.setRotateGestureListener(getRotateGestureListener());
        androidGesturesManager.setStandardScaleGestureListener(getScaleGestureListener());
        androidGesturesManager.setMoveGestureListener(getMoveGestureListener());
    }

    // virtual
    public void updateView() {
        // Stops quietly if the view has already been collected.
        V view = viewWeakReference.get();
        if (view == null) {
            return;
        }

        // size
        int width = (int) (viewDelegate.getPinchogramWidth() * model.getSize().width);
        int height = (int) (viewDelegate.getPinchogramHeight() * model.getSize().height);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        view.setLayoutParams(layoutParams);

        // position
        float x = ((viewDelegate.getPinchogramWidth() * model.getCenter().x) - (viewDelegate.getPinchogramWidth() * model.getSize().width) / 2);
        float y = ((viewDelegate.getPinchogramHeight() * model.getCenter().y) - (viewDelegate.getPinchogramHeight() * model.getSize().height) / 2);

        view.setTranslationX(x);
        view.setTranslationY(y);

        // Converts radians to degrees by dividing by about 2π and multiplying by 360. Example: a
        // rotation of π gives about 180 degrees.
        view.setRotation((float) (((double) model.getRotation()) / 6.283) * 360.0f);

        // scale
        float scaleFactor = model.getScale();
        // The same factor is used on both axes, so the element keeps its aspect ratio.
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }

    public StandardGestureDetector.StandardOnGestureListener getStandardOnGestureListener() {
        return new StandardGestureDetector.StandardOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                // A long press, a confirmed single tap and a double tap all clear the active
                // element. The other callbacks return false and do nothing.
                viewDelegate.clearActive();
            }

            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v1) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                viewDelegate.clearActive();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                viewDelegate.clearActive();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }
        };
    }

    public RotateGestureDetector.OnRotateGestureListener getRotateGestureListener() {
        return new RotateGestureDetector.OnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector detector, float deltaAngle, float deltaSpeed) {
                boolean movable = model.getMovable();
                if (movable) {
                    // Turns the detector's angle change from degrees into radians and flips its
                    // sign. Example: a deltaAngle of 90 rotates the model by −π/2.
                    model.rotateBy(-(float) (2.0d * Math.PI * (double) (deltaAngle / 360.0f)));
                }
                // Returns whether the gesture was applied. Elements that are not movable ignore
                // rotation, scale and move.
                return movable;
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                return true;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector, float velocityX, float velocityY, float angularVelocity) {
                viewDelegate.clearActive();
            }
        };
    }

    public StandardScaleGestureDetector.StandardOnScaleGestureListener getScaleGestureListener() {
        return new StandardScaleGestureDetector.StandardOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(StandardScaleGestureDetector detector) {
                return true;
            }

            @Override
            public boolean onScale(StandardScaleGestureDetector detector) {
                boolean movable = model.getMovable();
                if (movable) {
                    // Multiplies the current scale by the pinch factor and keeps the result
                    // between minScale and maxScale. Example: 2 × 1.5 = 3 stays as is, while 800 ×
                    // 2 is cut back to 1000.
                    float scale = Math.min(model.getScale() * detector.getScaleFactor(), maxScale);
                    scale = Math.max(minScale, scale);
                    model.setScale(scale);
                }
                return movable;
            }

            @Override
            public void onScaleEnd(StandardScaleGestureDetector detector, float velocityX, float velocityY) {
                viewDelegate.clearActive();
            }
        };
    }

    public MoveGestureDetector.OnMoveGestureListener getMoveGestureListener() {
        return new MoveGestureDetector.OnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
                boolean movable = model.getMovable();
                if (movable) {
                    // The pixel distance is negated and divided by the pinchogram size to get a
                    // change in the fractional center. Example: a distanceX of −50 on a
                    // 1000-pixel-wide pinchogram moves the center by +0.05.
                    model.getCenter().move((-distanceX) / viewDelegate.getPinchogramWidth(), (-distanceY) / viewDelegate.getPinchogramHeight());
                }
                Point focalPoint = new Point(detector.getFocalPoint().x, detector.getFocalPoint().y);
                // The trash check runs on every move, even for elements that are not movable. The
                // view is drawn at half alpha while the finger is over the trash.
                lastSeenInTheTrash = viewDelegate.inTheTrash(PinchogramElementController.this, focalPoint);
                getView().setAlpha(lastSeenInTheTrash ? 0.5f : 1.0f);
                return movable;
            }

            @Override
            public boolean onMoveBegin(MoveGestureDetector detector) {
                return true;
            }

            @Override
            public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
                viewDelegate.clearActive();
            }
        };
    }
}
