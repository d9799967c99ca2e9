/*
 * Pinchogram element that shows an image identified by a URL string. All placement, colour and
 * flag values are passed straight to the shared base constructor.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;

import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;

public class ImageElement extends AbstractPinchogramElement implements Serializable {

    /**
     * Set only in the constructor; there is no setter.
     */
    String imageUrl ;

    public ImageElement(String imageUrl, Point center, Size size, Float rotation, Float scaleFactor, Color backgroundColor, Boolean editable, Boolean movable, Boolean deletable, Boolean alwaysOnTop) {
        super(center, size, rotation, scaleFactor, backgroundColor, editable, movable, deletable, alwaysOnTop);

        this.imageUrl = imageUrl ;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
