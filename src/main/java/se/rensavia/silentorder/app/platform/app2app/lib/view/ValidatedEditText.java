/*
 * Wraps a text view with three display states set by callers: an error popup with white message
 * text, an ok state with a trailing icon, and a neutral state with neither. Each state method
 * clears what the others set, so calling them in any order leaves only one indicator showing.
 * Every constructor runs init, so the ok icon is loaded once per instance.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import se.vellador.pinchos.R;

/**
 * Extends TextView and shows a custom error title when calling showError.
 */
public class ValidatedEditText extends AppCompatTextView{

    /**
     * Drawable placed at the end (right) position by showOk.
     */
    private Drawable ok_indiactor;
    public ValidatedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ValidatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ValidatedEditText(Context context) {
        super(context);
        init();
    }

    private void init()
    {
        ok_indiactor = getResources().getDrawable(R.drawable.ok_icon);
    }

    public void showError(String message)
    {
        // Focus is requested first so the error popup appears on this field.
        if(!hasFocus())
            requestFocus();
        // Removes the ok icon so it does not show next to the error.
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.WHITE);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        // The span covers the whole message, from index 0 to its length, so all of the error text
        // is white.
        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
        setError(ssbuilder);
    }

    public void showOk()
    {
        // Clearing the error hides the popup before the ok icon is set.
        setError(null);
        setCompoundDrawablesWithIntrinsicBounds(null, null, ok_indiactor, null);
    }

    public void showNeutral()
    {
        setError(null);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
