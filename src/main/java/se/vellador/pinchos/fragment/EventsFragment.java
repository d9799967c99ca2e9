/*
 * Shows the signed-in user's event history in a bottom sheet, newest first, with events later than
 * the last viewing shown in bold. Opening the view reads the previous check time from app storage,
 * builds the list, and then stores the current time as the new check time. Unseen events are held
 * back and slid in one at a time from the top after short delays. While resumed, the fragment
 * listens on the event bus; each incoming message is appended to the user's history, published as
 * a user update and inserted at the top.
 */
package se.vellador.pinchos.fragment;

import android.app.NotificationManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.util.ViewUtils;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.Event;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.event.EventReceivedEvent;
import se.vellador.pinchos.view.ToolbarTitleSetter;

public class EventsFragment extends BottomSheetDialogFragment implements ToolbarTitleSetter {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private TextView emptyView;

    private View view;
    private LinearLayoutManager layoutManager;
    private List<Event> model = new ArrayList<Event>();
    /**
     * Events with a time strictly after this value count as new. It is loaded once per view
     * creation and is not moved forward while the view is shown.
     */
    private Date lastChecked;

    public static final String LAST_EVENT_CHECK = "lastEventCheck";

    @Inject
    protected Bus bus;
    @Inject
    protected AppStorage appStorage;

    private static final long NEW_EVENT_TIMEOUT = 1000 * 60 * 3;

    /**
     * Injection runs in the constructor, so bus and appStorage are set before any lifecycle
     * callback uses them.
     */
    public EventsFragment() {
        ObjectGraphHelper.inject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached and reused, so the adapter, lastChecked and the model are
        // set up only on the first call.
        if (view != null) {
            return view;
        }
        view = inflater.inflate(R.layout.events, container, false);

        emptyView = view.findViewById(R.id.emptyText);
        emptyView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.eventRecyclerView);
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setMoveDuration(200);
        recyclerView.getItemAnimator().setChangeDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecyclerView.Adapter() {

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                final TextView eventView = createEventView(parent);
                return new RecyclerView.ViewHolder(eventView) {
                    @Override
                    public String toString() {
                        return super.toString();
                    }
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                final Event event = model.get(position);
                final TextView eventView = (TextView) holder.itemView;
                eventView.setText(event.getMessage());
                // New events are bound bold and all others use the normal style, which resets
                // recycled views.
                eventView.setTypeface(Typeface.defaultFromStyle(isEventNew(event, lastChecked) ? Typeface.BOLD : 0));
            }

            @Override
            public int getItemCount() {

                return model != null ? model.size() : 0;
            }
        };
        recyclerView.setAdapter(adapter);

        // Without a stored check time, the epoch is used, so every event with a later date is
        // treated as new.
        lastChecked = new Date(0);
        if (appStorage.containsKey(LAST_EVENT_CHECK)) {
            lastChecked = new Date(Long.parseLong(appStorage.loadString(LAST_EVENT_CHECK)));
        }

        // Must run after lastChecked is loaded, because setupModel splits events into new and seen
        // by comparing them with it.
        setupModel();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NotificationManager notificationManager = (NotificationManager) this.getActivity().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Removes any posted notifications with ids 1 and 2 once the event list is on screen.
        notificationManager.cancel(1);
        notificationManager.cancel(2);
        // Saved after onCreateView has read the old value, so this opening still highlights what
        // was new. The next opening highlights only events after now.
        appStorage.saveString(LAST_EVENT_CHECK, String.valueOf(new Date().getTime()));
    }

    private void setupModel() {

        // A copy is used so that removing items below does not change the user's stored history.
        if (Platform.getStateMachine().getUser().getHistory() != null) {
            model = new ArrayList<>(Platform.getStateMachine().getUser().getHistory());
        }

        // A null history leaves the initial empty list, which shows the empty text and stops.
        emptyView.setVisibility((model == null || model.size() <= 0) ? View.VISIBLE : View.GONE);
        if (model == null || model.size() <= 0) {
            return;
        }

        //Sort newest first
        Collections.sort(model, new Comparator<Event>() {
            @Override
            public int compare(Event o1, Event o2) {
                return o2.getDate().compareTo(o1.getDate());
            }
        });

        List<Event> newModel = new ArrayList<>();
        // Because the list is sorted newest first, new events form a leading run. The loop moves
        // them into newModel, newest first, and stops at the first seen event or when the list
        // runs out.
        while (isEventNew(model.get(0), lastChecked)) {
            newModel.add(model.remove(0));
            if (model.size() == 0) {
                break;
            }
        }

        for (int i = 0; i < newModel.size(); i++) {
            // Older new events get shorter delays. With three new events, i = 0 (newest) waits (3
            // - 0 + 1) * 500 = 2000 ms, i = 1 waits 1500 ms and i = 2 waits 1000 ms. Each is
            // inserted at position 0, so the newest ends on top.
            addItemWithDelay(((newModel.size() - i) + 1) * 500, newModel.get(i));
        }

        // Announces only the seen events left in the model. The new ones are announced one by one
        // as their delayed inserts run.
        adapter.notifyItemRangeInserted(0, model.size());
    }

    public static boolean isEventNew(Event event, Date since) {

        // Compares millisecond times strictly, so an event stamped exactly at the check time is
        // not new.
        return event.getDate().getTime() > since.getTime();
    }

    private TextView createEventView(ViewGroup parent) {

        final TextView eventView = new TextView(parent.getContext());
        eventView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        eventView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        eventView.setPadding(ViewUtils.fromDpToPixels(16), ViewUtils.fromDpToPixels(16), ViewUtils.fromDpToPixels(16), ViewUtils.fromDpToPixels(16));

        return eventView;
    }

    public String getToolbarTitle() {
        return getString(R.string.events);
    }

    public void onResume() {

        super.onResume();
        // Registration is tied to resume and pause, so bus events arriving while the fragment is
        // paused are not delivered to it.
        bus.register(this);
    }

    public void onPause() {

        bus.unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onEventReceived(EventReceivedEvent event) {

        // With no signed-in user, the message is dropped and nothing is stored or shown.
        User user = Platform.getStateMachine().getUser();
        if (user != null) {
            Event newEvent = new Event();
            newEvent.setMessage(event.getMessage());
            newEvent.setDate(new Date());
            if (user.getHistory() == null) {
                user.setHistory(new ArrayList<Event>());
            }
            user.getHistory().add(newEvent);
            // Publishes the changed user so the state machine learns of the new history entry.
            Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(user));
            addItemWithDelay(100, newEvent);
            // Moves the stored check time forward so this event is not counted as unseen on the
            // next opening.
            appStorage.saveString(LAST_EVENT_CHECK, String.valueOf(new Date().getTime()));
        }
    }

    private void addItemWithDelay(long delay, final Event newEvent) {

        recyclerView.postDelayed(new Runnable() {
            public void run() {
                // Runs on the UI thread after the delay. It inserts at the top and scrolls there
                // so the newly added event is visible.
                model.add(0, newEvent);
                adapter.notifyItemInserted(0);
                layoutManager.scrollToPositionWithOffset(0, 0);
            }
        }, delay);
    }
}
