package se.vellador.pinchos.controller;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.R;
import se.vellador.pinchos.adapter.EventMessageAdapter;
import se.vellador.pinchos.dialog.EventsDialog;
import se.vellador.pinchos.enduserclient.model.Event;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.event.EventReceivedEvent;
import se.vellador.pinchos.event.EventsRequestEvent;
import se.vellador.pinchos.event.LastCheckedUpdatedEvent;
import se.vellador.pinchos.event.LocalMessageEvent;
import se.vellador.pinchos.event.NewMessagesCounterEvent;
import se.vellador.pinchos.event.ScheduledNotificationEvent;
import se.vellador.pinchos.event.ShowMessagesEvent;

@SuppressWarnings({"ConstantConditions", "unused"})
public class MessageController implements AppActivityState.AppStateListener, DialogInterface.OnDismissListener {

    private static final long NEW_EVENT_TIMEOUT = 180000;//3min

    @Inject protected Bus bus;
    @Inject protected AppStorage appStorage;

    private EventsDialog dialog;
    private boolean isDialogShowing = false;
    private HashMap<Integer, String> localMessageMap = new HashMap<>();

    public static final String LAST_EVENT_CHECK = "lastEventCheck";
    private Date lastChecked;

    private MediaPlayer mp;

    PendingIntent pendingIntent;
    AlarmManager alarmManager;

    // Registers on the bus at once and again on each resume. Injection must come first, because
    // bus is null until then.
    public MessageController() {
        ObjectGraphHelper.inject(this);
        bus.register(this);

            // Stored as epoch milliseconds in a string; a non-numeric value makes Long.parseLong
            // throw. With no stored value lastChecked stays null and every message counts as new.
            if (appStorage.containsKey(LAST_EVENT_CHECK)) {
                String value = appStorage.loadString(LAST_EVENT_CHECK);
                lastChecked = new Date(Long.parseLong(value));
            }

    }

    // Each player releases itself when playback completes; the field only keeps the latest one.
    private void playDrumroll(Context context) {
        mp = MediaPlayer.create(context, R.raw.drumroll);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mp.start();
    }

    // Must run before local messages arrive; otherwise their text cannot be resolved from the id
    // and stays null.
    public void loadStrings(Context context) {
        localMessageMap.put(R.string.thanks_for_your_business, context.getString(R.string.thanks_for_your_business));
        localMessageMap.put(R.string.waiter_called, context.getString(R.string.waiter_called));
    }

    // Text is filled from the id only when the event has no message and the id is non-zero; an
    // unknown id leaves it null. ALERT messages open the dialog with the drumroll.
    public void onLocalMessageEvent(LocalMessageEvent event, Context context) {
        Event messageEvent = event.getEvent();
        if (null == messageEvent) {
            return;
        }
        if (null == messageEvent.getMessage() && 0 != event.getMessageId()) {
            String msg = localMessageMap.get(event.getMessageId());
            if (null != msg) {
                messageEvent.setMessage(msg);
            }
        }
        Platform.getStateMachine().addLocalMessage(messageEvent);
        if (messageEvent.getType().equals("ALERT")) {
            bus.post(new ShowMessagesEvent(null, true, context));
        }
    }

    // Returns a new list, empty for a null user: history first, then local messages, sorted by
    // ascending date. Entries with a null date or null event compare equal to everything.
    public List<Event> getMessages(User user) {
        if(user == null)
            return new ArrayList<>();

        List<Event> localMessages = Platform.getStateMachine().getLocalMessages();
        if(localMessages == null) {
            localMessages = new ArrayList<>();
        }
        List<Event> historyMessages = user.getHistory();
        if(historyMessages == null) {
            historyMessages = new ArrayList<>();
        }

        List<Event> messages = new ArrayList<>(historyMessages);
        messages.addAll(localMessages);

        Collections.sort(messages, new Comparator<Event>() {
            @Override
            public int compare(Event e1, Event e2) {
                if(e1 != null && e2 != null && e1.getDate() != null && e2.getDate() != null) {
                    return e1.getDate().compareTo(e2.getDate());
                }
                return 0;
            }
        });

        return messages;
    }

    public List<Event> getMessages() {
        return getMessages(Platform.getStateMachine().getUser());
    }

    @Subscribe
    public void onEventsRequest(EventsRequestEvent event) {
        if(!isDialogShowing) {
            final Context context = event.getContext();
            if (null != context) {
                showMessageDialog(context);
            }
        }
    }

    // Uses the same epoch-millisecond string format the constructor parses, and resets the unread
    // counter to 0.
    private void updateLastChecked() {
        lastChecked = new Date();
        appStorage.saveString(LAST_EVENT_CHECK, String.valueOf(lastChecked.getTime()));
        bus.post(new NewMessagesCounterEvent(0));
        bus.post(new LastCheckedUpdatedEvent(this.lastChecked));
    }

    private void showMessageDialog(Context context) {
        showMessageDialog(Platform.getStateMachine().getUser(), context);
    }

    // Opening the dialog counts as reading, so lastChecked moves to now at once.
    private Dialog showMessageDialog(User user, Context context) {

        // show list
        dialog = new EventsDialog(context, new EventMessageAdapter(getMessages()));
        dialog.setOnDismissListener(this);
        isDialogShowing = true;
        dialog.show();
        updateLastChecked();
        return dialog;
    }

    private void updateDialog(User user) {
        if(this.dialog == null)
            return;

        EventMessageAdapter adapter = new EventMessageAdapter(getMessages(user));
        this.dialog.setAdapter(adapter);
    }

    @Subscribe
    public void onShowMessages(ShowMessagesEvent event) {
        Dialog dialog = showMessageDialog(event.getUser(), event.getContext());
        if(event.playDrumroll) {
            playDrumroll(dialog.getContext());
        }
    }

    // While the dialog is open the list is only refreshed; no counter update or alert is raised.
    public void onUserUpdated(UserUpdatedEvent event, Context context) {
        if(isDialogShowing) {

            updateDialog(event.getUser());
            return;
        }

        User user = event.getUser();
        if(user == null)
            return;

        List<Event> messages = getMessages();
        if(hasNewMessages(messages, "ALERT")) {
            bus.post(new ShowMessagesEvent(user, true, context));
        }
        int numberOfNewMessages = numberOfNewMessages(messages);
        bus.post(new NewMessagesCounterEvent(numberOfNewMessages));
    }

    @Subscribe
    public void onEventReceived(EventReceivedEvent event) {
        User user = Platform.getStateMachine().getUser();
        if(user != null) {
            // A received event is appended to the user's history, stamped with the current time,
            // and then runs through the state machine's user-update path.
            user = updateUser(eventFromEvent(event), user);
            Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(user));
        }
    }

    private Event eventFromEvent(EventReceivedEvent event) {
        Event msg = new se.vellador.pinchos.enduserclient.model.Event();
        msg.setMessage(event.getMessage());
        msg.setDate(new Date());
        msg.setType(event.isHighPriority() ? "ALERT" : "INFO");
        return msg;
    }

    private User updateUser(Event event, User user) {
        if(user == null)
            return null;

        if(user.getHistory() == null) {
            user.setHistory(new ArrayList<Event>());
        }
        user.getHistory().add(event);
        return user;
    }

    private boolean hasNewMessages(List<Event> messages) {
        return hasNewMessages(messages, null);
    }

    private int numberOfNewMessages(List<Event> messages) {
        return newMessages(messages).size();
    }

    private List<Event> newMessages(List<Event> messages) {
        return newMessages(messages, null);
    }


    private boolean hasNewMessages(List<Event> messages, String type) {
        return numberOfNewMessages(messages, type) > 0 ;
    }

    private int numberOfNewMessages(List<Event> messages, String type) {
        return newMessages(messages, type).size();
    }

    // A null type accepts any message; with a type given, messages whose type is null are never
    // counted.
    private List<Event> newMessages(List<Event> messages, String type) {
        List<Event> newMessages = new ArrayList<>();

        if(messages == null) {
            return newMessages;
        }

        for(Event event : messages) {
            if(isNewMessage(event)) {
                if(type != null) {

                    if(event.getType() != null && type.equals(event.getType())) {
                        newMessages.add(event);
                    }
                } else {
                    newMessages.add(event);
                }
            }
        }
        return newMessages;
    }

    // Strictly later than lastChecked: with lastChecked at 1000 ms, a message at 1000 is old and
    // one at 1001 is new.
    public boolean isNewMessage(Event message) {
        return lastChecked == null || message.getDate().getTime() > lastChecked.getTime();
    }

    // Dismissing also marks everything read and cancels a pending scheduled notification.
    @Override
    public void onDismiss(DialogInterface dialog) {
        isDialogShowing = false;
        this.dialog = null;
        updateLastChecked();
        cancelNotificationIfScheduled();
    }

    private void cancelNotificationIfScheduled() {
        if (null != pendingIntent & null != alarmManager) {
            alarmManager.cancel(pendingIntent);
        }
    }

    // Only the latest scheduled alarm is kept. The Handler binds to the calling thread's Looper,
    // so this must run on a thread that has one.
    @Subscribe
    public void onScheduledNotification(ScheduledNotificationEvent e) {
        pendingIntent = e.pendingIntent;
        alarmManager = e.alarmManager;
        long duration = e.delayMillis;

        //Forget the scheduled alarm once it's due
        //Note this implementation won't handle scheduled notification modifications
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Forgotten once due, so a later dismiss does not cancel an alarm that has already
                // fired.
                pendingIntent = null;
                alarmManager = null;
            }
        }, duration);
    }

    @Override
    public void onAppResumed(Activity activity) {
       // Unlike LogInController, this registers for every activity.
       bus.register( this);
    }

    @Override
    public void onAppPaused(Activity activity) {
        bus.unregister(this);
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }

    @Override
    public void onActivityWillStop(Activity activity) {

    }
}
