/*
 * Text element editor dialog. An edit field shows the text in its colour, while a shadow text view
 * mirrors the same text at the element's real size so that its measured bounds can become the
 * result size. The caller sets the public fields, and onViewCreated applies them, keeps the shadow
 * in step through a TextWatcher and adds one tappable swatch per palette colour. getEditResult
 * combines the text, the chosen colour and the shadow's size as a fraction of the pinchogram's
 * width and height. The keyboard's send action acts like the done button.
 */
package se.vellador.pinchos.pinchogram.fragment.EditElement;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.model.primitives.Size;
import se.vellador.pinchos.pinchogram.model.primitives.Utils;

public class EditTextElementFragment extends EditElementFragment<EditTextElementFragment.CancelEditTextElementListener,
        EditTextElementFragment.EditTextElementListener, EditTextElementFragment.Result, Exception> {
    /**
     * These inputs are set by the caller before the dialog is shown. color is replaced by any
     * picked swatch and read back by getEditResult.
     */
    public String textValue;
    public float textSize;
    public Color color;
    public List<Color> colorList;

    /**
     * Divisors that turn the shadow view's pixel size into a relative Size.
     */
    public float pinchogramWidth;
    public float pinchogramHeight;

    EditText editText;
    ViewGroup colorPickerContainer;
    /**
     * Gets the element's uncapped text size, so its measured bounds stand for the element's real
     * size.
     */
    TextView shadowView;

    public static class Result {
        public String newTextValue;
        public Color newColor;
        public Size newSize;

        public Result(String newTextValue, Color newColor, Size newSize) {
            this.newTextValue = newTextValue;
            this.newColor = newColor;
            this.newSize = newSize;
        }
    }

    public static interface EditTextElementListener extends EditElementFragment.EditElementListener<Result> { }
    public static interface CancelEditTextElementListener extends EditElementFragment.CancelEditElementListener { }

    @Override
    public Result getEditResult() throws Exception {
        // getWidth and getHeight report the last layout pass, so the size comes from the shadow's
        // text as of that pass; the TextWatcher keeps that text current while the user types.
        shadowView.setText(editText.getText().toString());
        int shadowWidth = shadowView.getWidth();
        int shadowHeight = shadowView.getHeight();
        // For example, a 300 x 80 px shadow over a 1200 x 800 pinchogram gives Size(0.25, 0.1).
        Size size = new Size(shadowWidth / pinchogramWidth, shadowHeight / pinchogramHeight);
        // There is no validation here: any text, including empty text, produces a result.
        Result result = new Result(editText.getText().toString(), color, size);
        return result;
    }

    public EditTextElementFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_text_element_fragment, container, false);
        cancelButton = view.findViewById(R.id.edit_element_cancel_button);
        doneButton = view.findViewById(R.id.edit_element_done_button);
        editText = view.findViewById(R.id.edit_text_field);
        colorPickerContainer = view.findViewById(R.id.color_picker_container);
        shadowView = view.findViewById(R.id.shadow_text_view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        editText.setText(textValue);
        // A missing colour defaults to one with all four components at 255 and is stored back in
        // color so the result carries it too.
        if(color != null) {
            editText.setTextColor(Utils.convertColor(color));
        }
        else {
            color = new Color(255, 255, 255, 255);
            editText.setTextColor(Utils.convertColor(color));
        }
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // The IME send action runs the done button's click handler, so validation and dismissal
        // behave as if done were tapped; other actions return false and fall through to default
        // handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_SEND) {
                    doneButton.callOnClick();
                    handled = true;
                }
                return handled;
            }
        });

        if (textSize > 0) {
            // The edit field's text size is capped at 200 px
            float scaledTextSize = Math.min(textSize, 200);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
            // The shadow keeps the uncapped size. For example, a textSize of 320 gives 200 px in
            // the edit field but 320 px here, so the measurement still matches the element.
            shadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        else {
            // Without a positive size, both views use 16 dp converted to pixels.
            float scaledTextSize = ViewUtils.fromDpToPixels(16);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
            shadowView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                shadowView.setText(editable.toString());
            }
        });
        // Sets the initial shadow text, because the watcher was added after setText and did not
        // see it.
        shadowView.setText(editText.getText().toString());

        // No swatches are added when colorList is null; the list order sets the row order.
        if (colorList != null) {
            for (Color color: colorList) {
                colorPickerContainer.addView(createColorView(color));
            }
        }
    }

    /**
     * Builds a 48 dp circular swatch with an 8 dp end margin, tinted with SRC_ATOP so the tint
     * keeps the circle drawable's own shape and transparency.
     */
    private View createColorView(Color color) {
        View colorView = new View(getContext());

        Drawable drawable = getContext().getResources().getDrawable(R.drawable.color_picker_circle);
        drawable.setColorFilter(Utils.convertColor(color), PorterDuff.Mode.SRC_ATOP);
        colorView.setBackground(drawable);

        int size = ViewUtils.fromDpToPixels(48);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.setMarginEnd(ViewUtils.fromDpToPixels(8));
        colorView.setLayoutParams(layoutParams);

        colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the pick on the fragment so that the next getEditResult returns it.
                EditTextElementFragment.this.color = color;
                editText.setTextColor(Utils.convertColor(color));

                // setCompoundDrawableTintList exists only from API 23, so older devices keep their
                // compound drawables untinted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    editText.setCompoundDrawableTintList(ColorStateList.valueOf(
                            Utils.convertColor(color)));
                }
            }
        });

        return colorView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the edit field and shows the keyboard each time the dialog resumes.
        editText.requestFocus();
        se.rensavia.silentorder.app.platform.common.lib.utils.ViewUtils.showSoftInput(editText);
    }
}
