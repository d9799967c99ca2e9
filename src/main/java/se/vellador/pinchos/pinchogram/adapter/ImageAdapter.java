/*
 * Shows a list of image URL strings in a recycler, one Fresco-backed URLImageView per item.
 * ElementAdapter supplies the size and the pick callback, and this class builds the image views
 * and loads each URL into them.
 */
package se.vellador.pinchos.pinchogram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.List;

import se.vellador.pinchos.pinchogram.view.URLImageView;

/**
 * Adapter implementation for displaying a list of image urls, using {@link URLImageView} for display.
 */

public class ImageAdapter extends ElementAdapter<String> {
    public ImageAdapter(List<String> imageUrls, ElementSizeDelegate<String> sizeDelegate, ElementPickerListener<String> imagePicked) {
        super(imageUrls, sizeDelegate, imagePicked);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ImageViewHolder.newInstance(parent.getContext());
    }


    public static class ImageViewHolder extends ElementViewHolder<String, URLImageView> {

        public ImageViewHolder(URLImageView view) {
            super(view);
        }

        public static ImageViewHolder newInstance(Context context) {
            URLImageView view = new URLImageView(context);
            // FIT_CENTER scales the whole image to fit inside the item bounds and keeps its aspect
            // ratio, so images of any shape appear uncropped.
            view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            return new ImageViewHolder(view);
        }

        @Override
        public void bindModel(String imageUrl, int width, int height, View.OnClickListener clickListener) {
            // The base class attaches the click listener. New layout params are set on every bind
            // because a recycled view may keep the size of the item it showed before.
            super.bindModel(imageUrl, width, height, clickListener);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

            ((URLImageView) itemView).loadImage(imageUrl);
        }
    }
}
