/*
 * Pairs the clicked View with its Egg model; holding the View also keeps its context reachable
 * while the event lives.
 */
package se.vellador.pinchos.event;

import android.view.View;

import se.vellador.pinchos.model.Egg;

public class EasterEggClickedEvent {
    private final View view;
    private final Egg egg;

    public EasterEggClickedEvent(View view, Egg egg) {
        this.view = view;
        this.egg = egg;
    }

    public View getView() {
        return view;
    }

    public Egg getEgg() {
        return egg;
    }
}
