/*
 * Carries a Context for the receiver; the reference is kept, not copied.
 */
package se.vellador.pinchos.event;

import android.content.Context;

public class EventsRequestEvent {
    private Context context;

    public Context getContext() {
        return context;
    }

    public EventsRequestEvent(Context context) {
        this.context = context;
    }
}
