package se.vellador.pinchos.pinchogram.model.primitives;

import java.io.Serializable;

/**
 * A position. Element centers are fractions of the pinchogram's width and height (0.5, 0.5 is
 * the middle); touch points are in pixels.
 */
public class Point implements Serializable {

    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
