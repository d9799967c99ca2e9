/*
 * A single method that returns a toolbar title string.
 */
package se.vellador.pinchos.view;

public interface ToolbarTitleSetter {
    String getToolbarTitle();
}
