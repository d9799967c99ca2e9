package se.vellador.pinchos.enduserclient.model;

import java.io.Serializable;

/**
 * Set only through the constructor, with no setters, though code in the same package can still
 * write the package-private fields.
 */
public class PinchogramBackground implements Serializable {

    Color backgroundColor;
    String contentUrl;

    public PinchogramBackground(Color backgroundColor, String contentUrl) {
        this.backgroundColor = backgroundColor;
        this.contentUrl = contentUrl;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
