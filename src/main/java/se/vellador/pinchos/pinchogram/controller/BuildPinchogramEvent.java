package se.vellador.pinchos.pinchogram.controller;

/**
 * Event used for requesting that a pinchogram is built from a template path.
 */
public class BuildPinchogramEvent {
    /**
     * Stored unchanged and not checked, so it may be null.
     */
    String templatePath;

    public BuildPinchogramEvent(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getTemplatePath() {
        return templatePath;
    }
}
