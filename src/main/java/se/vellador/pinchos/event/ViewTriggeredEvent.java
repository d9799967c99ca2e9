/*
 * Package-private, immutable event pairing the View that triggered an action with a Point. The
 * Point is a coordinate, such as where the touch happened.
 */
package se.vellador.pinchos.event;

import android.graphics.Point;
import android.view.View;

final class ViewTriggeredEvent {
    private final View v;
    private final Point point;

    public ViewTriggeredEvent(View v, Point point) {
        this.v = v;
        this.point = point;
    }

    public Point getPoint() {
        return point;
    }

    public View getView() {
        return v;
    }
}
