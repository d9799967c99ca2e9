/*
 * A single method that returns an int elevation.
 */
package se.vellador.pinchos.view;

public interface ToolbarElevationSetter {
    int getElevation();
}
