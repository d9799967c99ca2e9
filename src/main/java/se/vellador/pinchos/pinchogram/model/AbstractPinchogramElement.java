/*
 * Holds the state shared by every pinchogram element: background colour, centre, size, rotation,
 * scale and four behaviour flags. Subclasses pass all of it through the one constructor and add
 * their own content fields. The flags are stored as nullable Booleans. An element can therefore
 * leave a flag unset and have its getter report the matching class-wide default instead.
 */
package se.vellador.pinchos.pinchogram.model;

import java.io.Serializable;

import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;

public abstract class AbstractPinchogramElement implements PinchogramElement, Serializable {

    private Color backgroundColor ;

    private Point center ;
    private Size size ;
    private float rotation ;
    private float  scaleFactor ;

    private Boolean editable ;
    private Boolean movable ;
    private Boolean deletable ;
    private Boolean alwaysOnTop ;

    /**
     * These defaults are public and mutable. Changing one changes the result for every element
     * whose flag is still null, but not for elements whose flag was given or set.
     */
    public static Boolean editableDefault = true ;
    public static Boolean deletableDefault = true ;
    public static Boolean movableDefault = true ;
    public static Boolean alwaysOnTopDefault = false ;

    public AbstractPinchogramElement(Point center, Size size, Float rotation, Float scale, Color backgroundColor, Boolean editable, Boolean movable, Boolean deletable, Boolean alwaysOnTop) {
        super();
        this.center = center;
        this.size = size;
        // rotation and scale are unboxed into primitive fields, so passing a null Float throws
        // NullPointerException.
        this.rotation = rotation;
        this.scaleFactor = scale;
        this.backgroundColor = backgroundColor ;

        this.editable = editable ;
        this.movable = movable ;
        this.deletable = deletable ;
        this.alwaysOnTop = alwaysOnTop ;
    }

    /* -------------------- ATTRIBUTES AND PROPERTIES -------------------- */

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
       this.backgroundColor = backgroundColor ;
    }

    public Point getCenter() {
        return center;
    }

    public void setCenter(Point center) {
        this.center = center;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(Float rotation) {
        this.rotation = rotation ;
    }

    public void rotateBy(Float degrees) {
        // Adds to the current angle, for example 30 followed by rotateBy(15) gives 45. The result
        // is not wrapped to any range.
        this.rotation += degrees ;
    }

    public float getScale() {
        return scaleFactor;
    }

    public void setScale(Float scale) {
        this.scaleFactor = scale ;
    }

    public void scaleBy(Float factor) {
        // Adds rather than multiplies: a scale of 1.0 followed by scaleBy(0.5) becomes 1.5.
        this.scaleFactor += factor ;
    }

    public boolean getEditable() {
        return editable == null  ? editableDefault : editable ; // Falls back to the default when unset
    }

    public void setEditable(boolean editable) {
        // The setters take primitive booleans, so once a flag is set it is never null again and
        // the default no longer applies to it.
        this.editable = editable ;
    }

    public boolean getDeletable() {
        return deletable == null  ? deletableDefault : deletable ; // Falls back to the default when unset
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable ;
    }

    public boolean getMovable() {
        return movable == null  ? movableDefault : movable ; // Falls back to the default when unset
    }

    public void setMovable(boolean movable) {
        this.movable = movable ;
    }

    public boolean getAlwaysOnTop() {
        return alwaysOnTop == null ? alwaysOnTopDefault : alwaysOnTop ; // Falls back to the default when unset
    }

    public void setAlwaysOnTop(boolean alwaysOnTop) {
        this.alwaysOnTop = alwaysOnTop ;
    }
}
