/*
 * A MaterialButton showing a tip choice as a percentage label built from tipFactor. The factor
 * comes from the float constructor, from the first TipButton styled attribute, or from
 * setTipFactor. The label is rebuilt on construction and on setTipFactor. Saved state wraps the
 * superclass state in a Bundle along with the factor, and restore unwraps it again.
 */
package se.vellador.pinchos.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import java.text.DecimalFormat;

import se.vellador.pinchos.R;

public class TipButton extends MaterialButton implements View.OnClickListener {

    /**
     * This key stores the factor in the Bundle made by onSaveInstanceState.
     */
    public static final String TIP_FACTOR_KEY = "tipFactorKey";
    /**
     * The factor is a fraction, so 0.15 shows as 15%. Zero or below shows the no-tip text.
     */
    private double tipFactor;

    public double getTipFactor() {
        return tipFactor;
    }

    public void setTipFactor(double tipFactor) {
        this.tipFactor = tipFactor;
        setText(getTipText());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putDouble(TIP_FACTOR_KEY, tipFactor);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged, and the factor is left as
        // it is.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            state = bundle.getParcelable("superState");
            tipFactor = bundle.getDouble(TIP_FACTOR_KEY);
        }
        super.onRestoreInstanceState(state);
    }

    public TipButton(Context context, float tipFactor) {
        super(context);
        // The factor is set before commonInit, so it is the default there. With null attrs no
        // attribute is found, and this value is kept.
        this.tipFactor = tipFactor;
        commonInit(context, null);
    }

    public TipButton(Context context) {
        super(context);
        commonInit(context, null);
    }

    public TipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context, attrs);
    }

    public TipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit(context, attrs);
    }

    private void commonInit(Context context, AttributeSet attrs){
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TipButton,0,0);
        try {
            // Index 0 is the first attribute in R.styleable.TipButton. When it is missing the
            // factor keeps its current value; a factor of 0 reads as no tip.
            tipFactor = a.getFloat(0, (float) tipFactor);
        } catch(Exception e) {

        } finally {
            // recycle runs in finally, so the TypedArray is released even if reading fails.
            a.recycle();
        }

        setOnClickListener(this);
        setText(getTipText());
    }

    @Override
    public void onClick(View view) {


    }

    private String getTipText() {
        // Any factor of zero or below, for example -0.1, gives the uppercased no_tip string.
        if(tipFactor <= 0) {
            return getContext().getString(R.string.no_tip).toUpperCase();
        }
        return getPercentage() + " " + getContext().getString(R.string.tip).toUpperCase();
    }

    private String getPercentage() {

        // The "#" pattern gives whole numbers only, rounding half to even. For example, 0.15 × 100
        // is 15.000000000000002, which prints as 15, and 0.125 × 100 is 12.5, which prints as 12.
        DecimalFormat df = new DecimalFormat("#");

        return df.format(tipFactor * 100) + "%";
    }
}
