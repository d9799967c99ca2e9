/*
 * Contract for a placeable element: background colour, centre, size, rotation and scale, each with
 * a setter. It also covers the relative rotateBy and scaleBy, and the editable, deletable, movable
 * and always-on-top flags. AbstractPinchogramElement implements all of it.
 */
package se.vellador.pinchos.pinchogram.model;

import se.vellador.pinchos.enduserclient.model.Color;
import se.vellador.pinchos.pinchogram.model.primitives.Point;
import se.vellador.pinchos.pinchogram.model.primitives.Size;

public interface PinchogramElement {

    Color getBackgroundColor();

    void setBackgroundColor(Color background);

    Point getCenter() ;

    void setCenter(Point center) ;

    Size getSize() ;

    void setSize(Size size);

    float getRotation() ;

    void setRotation(Float rotation) ;

    void rotateBy(Float degrees) ;

    float getScale() ;

    void setScale(Float scale) ;

    void scaleBy(Float factor) ;

    public boolean getEditable() ;

    public void setEditable(boolean editable) ;

    public boolean getDeletable() ;

    public void setDeletable(boolean deletable) ;

    public boolean getMovable() ;

    public void setMovable(boolean movable) ;

    public boolean getAlwaysOnTop() ;

    public void setAlwaysOnTop(boolean alwaysOnTop) ;
}
