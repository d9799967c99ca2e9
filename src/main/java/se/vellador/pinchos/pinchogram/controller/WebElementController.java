/*
 * Pairs a WebElement model with a ViewGroup on the canvas, leaving behaviour to the base
 * controller and wrapping its model in a PinchogramElementWrapper on request.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.view.ViewGroup;

import se.vellador.pinchos.pinchogram.model.PinchogramElementWrapper;
import se.vellador.pinchos.pinchogram.model.WebElement;

public class WebElementController extends PinchogramElementController<WebElement, ViewGroup> {
    public WebElementController(WebElement model, ViewGroup webView, PinchogramViewDelegate viewDelegate) {
        super(model, webView, viewDelegate);
    }

    @Override
    public PinchogramElementWrapper getElementWrapper() {
        return new PinchogramElementWrapper(model);
    }

}
