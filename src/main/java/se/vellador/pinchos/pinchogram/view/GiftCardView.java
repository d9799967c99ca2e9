/*
 * Builds and shows a gift card: create turns a Pinchogram's prepaid balance, card text and sender
 * name into a Model of display strings, and updateView writes that Model into views inflated from
 * a layout. The background image is loaded through URLImageView once per view, tracked by
 * hasLoadedImage, unless alwaysReloadImage is set.
 */
package se.vellador.pinchos.pinchogram.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;

public class GiftCardView extends FrameLayout {
    TextView textView;
    TextView senderTextView;
    TextView totalAmountView;
    Model viewModel;
    URLImageView backgroundView;
    /**
     * Set once a background load has started; later updateView calls then keep the current image.
     */
    boolean hasLoadedImage = false;
    /**
     * When true, every updateView with a non-null URL starts a fresh image load.
     */
    public boolean alwaysReloadImage = false;

    // PUBLIC
    public static class Model {
        String backgroundUrl;
        String formattedValue;
        String giftCardText;
        String senderText;

        public Model(String backgroundUrl, String formattedValue, String giftCardText, String senderText) {
            this.backgroundUrl = backgroundUrl;
            this.formattedValue = formattedValue;
            this.giftCardText = giftCardText;
            this.senderText = senderText;
        }
    }

    /**
     * Returns null when the pinchogram, its prepaid account or the current amount is missing;
     * giftCardText must be non-null because it is upper-cased.
     */
    public static Model create(
            Pinchogram pinchogram,
            String giftCardText) {
        if (pinchogram == null) {
            return null;
        }
        PrepaidAccount prepaidAccount = pinchogram.getPrepaidAccount();
        if (prepaidAccount == null) {
            return null;
        }
        Money currentAmount = prepaidAccount.getCurrentAmount();
        if (currentAmount == null) {
            return null;
        }
        // The country code picks the image, lower-cased, so a code of "SE" gives a URL ending in
        // giftcard_se.png.
        String backgroundUrl = "https://static.giftcards.example/cards/public/images/giftcard_"
                + currentAmount.getCountryCode().toLowerCase() + ".png";
        return new Model(backgroundUrl,
                currentAmount.formattedValueAvoidZeroes(),
                giftCardText.toUpperCase(),
                pinchogram.getFromUserName());
    }

    // CONSTRUCTORS
    public GiftCardView(Context context) {
        super(context);
        commonInit();
    }

    public GiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public GiftCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    // PRIVATE
    private void commonInit() {
        // Inflating attaches the layout to this view, so the findViewById lookups below must come
        // after it.
        LayoutInflater.from(getContext()).inflate(R.layout.pinchogram_giftcard_view, this);
        backgroundView = findViewById(R.id.giftcard_background_view);
        totalAmountView = findViewById(R.id.giftcard_total_amount);
        textView = findViewById(R.id.giftcard_text);
        senderTextView = findViewById(R.id.giftcard_sender_text);
        updateView(viewModel);
    }

    // PUBLIC
    public void updateView(Model model) {
        // A null model leaves whatever is currently shown.
        if (model == null) {
            return;
        }
        totalAmountView.setText(model.formattedValue);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(totalAmountView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView.setText(model.giftCardText);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // A present sender is prefixed by the localized "from" string and a space; null or empty
        // clears the field.
        if (model.senderText != null && !model.senderText.isEmpty()) {
            senderTextView.setText(getContext().getString(R.string.giftcard_from_text) + " " + model.senderText);
        }
        else {
            senderTextView.setText(null);
        }
        TextViewCompat.setAutoSizeTextTypeWithDefaults(senderTextView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        setImage(model.backgroundUrl);
    }

    // PRIVATE
    private void setImage(String backgroundUrl) {
        if (hasLoadedImage && ! alwaysReloadImage) {
            return;
        }
        // A null URL returns before the flag is set, so a later call with a URL can still load.
        if (backgroundUrl == null) {
            return;
        }
        backgroundView.loadImage(backgroundUrl);
        hasLoadedImage = true;
    }
}
