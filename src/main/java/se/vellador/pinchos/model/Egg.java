/*
 * Mutable holder for one egg: its position, drawable, point value, view and view id.
 */
package se.vellador.pinchos.model;

import android.view.View;

public class Egg {

    public int positionX;
    public int positionY;
    public int drawableId;
    public int points;
    public View view;
    public int viewId;
}
