/*
 * List dialog titled with the messages string, showing event messages from the given adapter or
 * from a new EventMessageAdapter built with null.
 */
package se.vellador.pinchos.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.EventMessageAdapter;

public class EventsDialog extends AbstractRoundedListDialog {

    public EventsDialog(Context context, EventMessageAdapter overrideAdapter) {
        super(context, overrideAdapter, context.getString(R.string.messages));
    }

    public EventsDialog(Context context) {
        super(context, null, context.getString(R.string.messages));
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // When called from the base constructor, adapter is still null, so a fresh adapter is
        // returned.
        return (adapter == null) ? new EventMessageAdapter(null) : adapter;
    }

}
