/*
 * Converts a client Color model into Android's packed ARGB int; a null color yields 0, which is
 * fully transparent.
 */
package se.vellador.pinchos.pinchogram.model.primitives;

import se.vellador.pinchos.enduserclient.model.Color;

public class Utils {
    public static int convertColor(Color color) {
        if (color == null) {
            return android.graphics.Color.alpha(0);
        }
        else {
            return android.graphics.Color.argb(color.alpha, color.red, color.green, color.blue);
        }
    }
}
