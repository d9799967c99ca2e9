/*
 * Loads images from URL strings into a Fresco drawee view. Every public load path funnels into
 * loadImage(ImageRequest, ControllerListener), which builds a controller that reuses the current
 * one and installs it. Optional callbacks get the final image info through ImageInfoListener,
 * which loadImageAndUpdateAspectRatio uses to reshape the view to the image.
 */
package se.vellador.pinchos.pinchogram.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class URLImageView extends SimpleDraweeView {
    public URLImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public URLImageView(Context context) {
        super(context);
    }

    public URLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public URLImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Loads with no listener, so nothing is told when the image arrives.
     */
    public void loadImage(String urlString) {
        loadImageWithListener(urlString, null);
    }

    public void loadImageAndUpdateAspectRatio(String urlString, Float minRatio) {
        Log.d("FORM", "loading image");
        loadImage(urlString, (imageInfo) -> {
            // width divided by height, as expected by setAspectRatio
            float aspectRatio = (float) imageInfo.getWidth() / (float) imageInfo.getHeight();
            // Example: an 800 by 400 image gives 2.0; with minRatio 2.5 the ratio becomes 2.5, so
            // minRatio acts as a floor and null leaves the ratio as is.
            if (minRatio != null) {
                aspectRatio = Math.max(minRatio, aspectRatio);
            }
            this.setAspectRatio(aspectRatio);
        });
    }

    public void loadImage(String urlString, ImageInfoListener.Callback callback) {
        loadImageWithListener(urlString, new ImageInfoListener(callback));
    }

    public void loadImageWithListener(String urlString, ControllerListener controllerListener) {
        // A null URL is ignored and the current image and controller stay in place.
        if (urlString == null) {
            return;
        }
        ImageRequest request = createImageRequest(urlString);
        loadImage(request, controllerListener);
    }

    public void loadImage(ImageRequest request, ControllerListener controllerListener) {

        DraweeController controller = createDraweeController(request, controllerListener);
        setController(controller);
    }

    /**
     * Passing the current controller lets Fresco reuse it instead of building a new one; animated
     * images start playing on their own.
     */
    public DraweeController createDraweeController(ImageRequest request, ControllerListener controllerListener) {
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getController())
                .setAutoPlayAnimations(true);
        // loadImage(String) passes a null listener through here.
        builder.setControllerListener(controllerListener);
        return builder.build();
    }

    /**
     * Progressive rendering lets JPEGs that support it show in stages while downloading.
     */
    public static ImageRequest createImageRequest(String urlString) {
        return ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(urlString))
                .setProgressiveRenderingEnabled(true)
                .build();
    }

    /**
     * Reports only onFinalImageSet to the callback; failures and intermediate images reach no
     * callback.
     */
    public static class ImageInfoListener extends BaseControllerListener<ImageInfo> {
        public interface Callback {
            void post(ImageInfo imageInfo);
        }
        private Callback callback;
        public ImageInfoListener(Callback callback) {
            this.callback = callback;

        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            Log.i("DraweeUpdate", "Image is fully loaded!");
            // callback must be non-null, since it is called without a check.
            callback.post(imageInfo);
        }
    }
}
