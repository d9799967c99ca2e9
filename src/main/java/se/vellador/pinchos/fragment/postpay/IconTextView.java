/*
 * A FrameLayout that inflates an icon-and-text layout into itself in every constructor. Its
 * setters look up the ImageView and TextView by id on each call, so they work only after inflation
 * and only if the layout holds icon_view and text_view. The icon can be set either from a Material
 * Design Iconic glyph or from a ready drawable.
 */
package se.vellador.pinchos.fragment.postpay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;

import se.vellador.pinchos.R;

public class IconTextView extends FrameLayout {
    public IconTextView(Context context) {
        super(context);
        commonInit(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        commonInit(context);
    }

    /**
     * The text size is in dp units, and color is a color resource id that is resolved through the
     * resources, not a color int.
     */
    public void setText(String string, int textSize, int color) {
        getTextView().setText(string);
        getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        getTextView().setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * Builds an Iconics drawable of the glyph at dp size, tints it with the resolved resource
     * color, and passes it to setIcon(Drawable).
     */
    public void setIcon(MaterialDesignIconic.Icon icon, int dp, int color) {
        setIcon(new IconicsDrawable(getContext(), icon)
                .sizeDp(dp)
                .color(getResources().getColor(color)));
    }

    public void setIcon(Drawable drawable) {
        getIconView().setImageDrawable(drawable);
    }

    private void commonInit(Context context) {
        // attachToRoot is true, so the inflated views become direct content of this frame, where
        // the id lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.icon_text_layout, this, true);
    }

    private ImageView getIconView() {
        return (ImageView) findViewById(R.id.icon_view);
    }

    private TextView getTextView() {
        return (TextView) findViewById(R.id.text_view);
    }
}
