package se.vellador.pinchos.pinchogram.controller;

/**
 * Interface used for communicating that an element is active when the user has selected an element
 * (has a border around it and continues editing mode).
 * <p>
 * Implementations should let go of other active elements when a new one is selected. I.e there should be only one active element at one time.
 */
public interface PinchogramActiveElementListener {
    /**
     * Notifies that active element in the pinchogram view has been changed.
     *
     * @param newActiveElement      might be null if no element is active.
     * @param previousActiveElement might be null.
     */
    void pinchogramActiveElementChanged(PinchogramElementController newActiveElement, PinchogramElementController previousActiveElement);
}
