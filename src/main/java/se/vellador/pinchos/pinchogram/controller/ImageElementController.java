/*
 * Controls an image element on a pinchogram. On construction it loads the element's image URL into
 * a Fresco SimpleDraweeView and clears the view background. It returns the model in a
 * PinchogramElementWrapper.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import se.vellador.pinchos.pinchogram.model.ImageElement;
import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;

/**
 * Controller class that controls a {@link ImageElement} model.
 * <p>
 * Keeps a reference to a {@link SimpleDraweeView} that it controls and updates.
 */

public class ImageElementController extends PinchogramElementController<ImageElement, SimpleDraweeView> {

    public ImageElementController(ImageElement pinchogramElement, SimpleDraweeView view, PinchogramViewDelegate pinchogramViewDelegate) {
        super(pinchogramElement, view, pinchogramViewDelegate);

        setImage(pinchogramElement.getImageUrl());

        getView().setBackground(null);
    }

    private void setImage(String url) {
        // A null URL sets no new controller, so the view keeps whatever it showed before.
        if (url == null) return;

        // Progressive rendering lets progressive JPEGs appear in rising quality while they
        // download.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(getView().getController())
                .setAutoPlayAnimations(true)
                .build();

        getView().setController(controller);
    }

    @Override
    public PinchogramElementWrapper getElementWrapper() {
        return new PinchogramElementWrapper(model);
    }

}
