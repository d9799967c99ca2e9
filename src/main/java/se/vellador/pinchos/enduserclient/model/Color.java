package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

/**
 * An RGBA color with 0-255 components, as pinchogram content stores it.
 */
public class Color implements Serializable {

    public int red;
    public int green;
    public int blue;
    public int alpha;

    public Color(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
}
