/*
 * Pinchogram element that shows a string in a given text colour. Both can be changed after
 * creation through setters, while placement and flags go to the shared base.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;

import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;

public class TextElement extends AbstractPinchogramElement implements Serializable {

    private String textValue ;
    private Color textColor ;

    public TextElement(String text, Color textColor, Point center, Size size, Float rotation,Float scale,Color backgroundColor,Boolean editable,Boolean movable, Boolean deletable,Boolean alwaysOnTop) {
        // Unlike the text fields, a null rotation or scale passed on to the base throws when
        // unboxed.
        super(center, size, rotation, scale, backgroundColor, editable, movable, deletable, alwaysOnTop);

        this.textValue = text ;
        this.textColor = textColor ;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }
}
