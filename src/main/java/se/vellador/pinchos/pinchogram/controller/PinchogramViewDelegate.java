/*
 * Services a canvas gives its element controllers: the host view and its size, the single active
 * element, and a trash hit test.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.view.ViewGroup;

import se.vellador.pinchos.pinchogram.model.primitives.Point;

public interface PinchogramViewDelegate {
    ViewGroup getPinchogramView();
    int getPinchogramWidth();
    int getPinchogramHeight();

    boolean requestActive(PinchogramElementController controller);
    void clearActive();

    boolean inTheTrash(PinchogramElementController controller, Point position);
}
