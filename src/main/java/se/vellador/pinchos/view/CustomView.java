/*
 * Abstract FrameLayout base whose constructors all inflate the subclass's layout resource into the
 * view itself.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class CustomView extends FrameLayout {

    public CustomView(Context context) {
        super(context);
        commonInit(context, null);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit(context, attrs);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        commonInit(context, attrs);
    }

    /**
     * Called from the constructor chain before subclass fields are initialised, so it must return
     * a layout id without relying on subclass instance state.
     */
    public abstract int customLayout();

    /**
     * Overrides must call super to keep the inflation. attrs is null when the view is built with
     * the context-only constructor.
     */
    protected void commonInit(Context context, AttributeSet attrs) {
        inflate(getContext(), customLayout(), this);
    }
}
