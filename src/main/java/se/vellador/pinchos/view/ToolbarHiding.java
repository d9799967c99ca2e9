package se.vellador.pinchos.view;

/**
 * A single method that returns whether to hide the toolbar.
 */
public interface ToolbarHiding {
    boolean hideToolbar();
}
