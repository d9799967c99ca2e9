/*
 * Shows a list of emoji strings in a recycler, each in a text view built by the pinchogram element
 * factory. ElementAdapter supplies the list, the size of each item and the pick callback, and this
 * class only creates and fills the text views.
 */
package se.vellador.pinchos.pinchogram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.pinchogram.model.TextElement;
import se.vellador.pinchos.pinchogram.view.PinchogramElementViewFactory;

/**
 * Adapter implementation for displaying a list of emojis.
 */

public class EmojiAdapter extends ElementAdapter<String> {
    public EmojiAdapter(List<String> emojis, ElementSizeDelegate<String> elementSizeDelegate, ElementPickerListener<String> pickerListener) {
        super(emojis, elementSizeDelegate, pickerListener);
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders are built from the parent's context. viewType is ignored because there is only
        // one kind of item.
        return EmojiViewHolder.newInstance(parent.getContext());
    }


    public static class EmojiViewHolder extends ElementViewHolder<String, AppCompatTextView> {

        public EmojiViewHolder(AppCompatTextView view) {
            super(view);
        }

        public static EmojiViewHolder newInstance(Context context) {
            // The cast to TextElement selects the factory's TextElement overload, and null means
            // no element is passed in.
            AppCompatTextView view = PinchogramElementViewFactory.view((TextElement) null, context);
            view.setTextColor(context.getResources().getColor(R.color.fab_material_black));
            return new EmojiViewHolder(view);
        }

        @Override
        public void bindModel(String emoji, int width, int height, View.OnClickListener clickListener) {
            // The base call sets the click listener first. A recycled view may still carry the
            // previous item's size, so the size delegate's width and height replace the layout
            // params on every bind.
            super.bindModel(emoji, width, height, clickListener);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            ((AppCompatTextView) itemView).setText(emoji);
        }
    }
}
