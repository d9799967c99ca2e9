package se.vellador.pinchos.pinchogram.model.primitives;

import java.io.Serializable;

/**
 * An element's size as fractions of the pinchogram's width and height.
 */
public class Size implements Serializable {

    public float width;
    public float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
