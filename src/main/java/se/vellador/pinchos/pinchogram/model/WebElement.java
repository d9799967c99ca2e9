/*
 * Pinchogram element backed by web content, given as a content URL, an HTML string, or both.
 * Neither is checked or required here. Placement, background colour and flags go to the shared
 * base constructor.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;

import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;

public class WebElement extends AbstractPinchogramElement implements Serializable {

    private String contentUrl ;

    private String htmlString ;

    public WebElement(String contentUrl, String htmlString, Point center, Size size, Float rotation, Float scale, Color foregroundColor, Color backgroundColor, Boolean editable, Boolean movable, Boolean deletable, Boolean alwaysOnTop) {
        super(center, size, rotation, scale, backgroundColor, editable, movable, deletable, alwaysOnTop);

        this.contentUrl = contentUrl ;
        this.htmlString = htmlString ;
    }

   /**
    * Read-only after construction; neither field has a setter.
    */
   public String getContentUrl() {
        return contentUrl;
    }

    public String getHtmlString() {
        return htmlString;
    }
}
