/*
 * Shows events newest first in a RecyclerView, or a single placeholder row when there are none.
 * getItemCount, getItemViewType and onBindViewHolder all re-sort the shared list in place through
 * getEvents, so the position being bound always refers to the sorted order. The first row is the
 * latest event and is drawn bold; the rest use the normal typeface.
 */
package se.vellador.pinchos.adapter;

import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Event;
import se.vellador.pinchos.view.EventMessageViewHolder;

/**
 * A event message adapter is used to map event message data into view items for a message queue.
 */
public class EventMessageAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder to choose the
     * layout.
     */
    public static final int NORMAL_VIEW_TYPE = 0;
    public static final int EMPTY_MESSAGE_VIEW_TYPE = 1;

    /**
     * Held by reference, so the in-place sort in getEvents also reorders the caller's list.
     */
    List<Event> events;

    public EventMessageAdapter(List<Event> events) {
        // A null list becomes an empty one, so sorting and sizing never meet null.
        if (events == null)
            this.events = new ArrayList<>();
        else
            this.events = events;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NORMAL_VIEW_TYPE:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_message_item, parent, false);
                return new EventMessageViewHolder(view);
            case EMPTY_MESSAGE_VIEW_TYPE:
                View emptyMessageLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_message_event_item, parent, false);
                return new EventMessageViewHolder.EventEmptyMessageViewHolder(emptyMessageLayout);
        }
        // Any view type other than the two constants yields null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder == null)
            return;

        if (holder.getItemViewType() == NORMAL_VIEW_TYPE && holder instanceof EventMessageViewHolder) {
            EventMessageViewHolder messageViewHolder = (EventMessageViewHolder) holder;
            Event event = getEvents().get(position);

            String messageText = event.getMessage();
            Date date = event.getDate();

            messageViewHolder.messageLabel.setText(messageText);
            messageViewHolder.senderLabel.setText(R.string.app_name);

            if (date != null) {
                // HH:mm gives a 24-hour time without a date, e.g. 14:05, in the default time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String timeStampString = simpleDateFormat.format(date);
                messageViewHolder.timeLabel.setText(timeStampString);
            } else {
                messageViewHolder.timeLabel.setText("");
            }

            // After sorting, row 0 is the newest event and gets the bold style;
            // setTextAppearance(int) needs API 23, so older devices keep the current style. Other
            // rows reset the typeface to normal because a recycled holder may still carry row 0's
            // bold text.
            if (position == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    messageViewHolder.messageLabel.setTextAppearance(R.style.BoldText);
            } else {
                messageViewHolder.messageLabel.setTypeface(Typeface.create(messageViewHolder.messageLabel.getTypeface(), Typeface.NORMAL));
            }

        } else if (holder.getItemViewType() == EMPTY_MESSAGE_VIEW_TYPE) {

            if (holder instanceof EventMessageViewHolder.EventEmptyMessageViewHolder) {

            }
        }
    }

    private List<Event> getEvents() {
        // Sorts newest first: r.compareTo(l) reverses the natural date order, and null dates go
        // last. For example, 09:00, null, 12:00 becomes 12:00, 09:00, null.
        Collections.sort(events, new Comparator<Event>() {
            @Override
            public int compare(Event lhs, Event rhs) {
                Date l = lhs.getDate();
                Date r = rhs.getDate();
                if (l == null)
                    return r == null ? 0 : 1;
                if (r == null)
                    return -1;
                return r.compareTo(l);
            }
        });
        return events;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type; it is the placeholder type only when the list is
        // empty.
        return isEventsEmpty() ? EMPTY_MESSAGE_VIEW_TYPE : NORMAL_VIEW_TYPE;
    }

    @Override
    public int getItemCount() {
        List<Event> events = getEvents();
        // An empty list still reports one row so the placeholder is shown.
        return isEventsEmpty(events) ? 1 : events.size();
    }

    private boolean isEventsEmpty() {
        return isEventsEmpty(getEvents());
    }

    private boolean isEventsEmpty(List<Event> events) {
        return events != null ? events.isEmpty() : true;
    }
}
