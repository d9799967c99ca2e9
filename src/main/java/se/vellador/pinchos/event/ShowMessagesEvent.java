package se.vellador.pinchos.event;

import android.content.Context;

import se.vellador.pinchos.enduserclient.model.User;

/**
 * Request to show a user's messages. The public playDrumroll flag can be read directly, while user
 * and context are reached through getters. The event holds a Context reference for as long as it
 * is kept.
 */
public class ShowMessagesEvent {
    public boolean playDrumroll;
    private User user;

    private Context context;
    public User getUser() {
        return user;
    }

    public Context getContext() { return context; }

    public ShowMessagesEvent(User user, boolean playDrumroll, Context context) {
        this.context = context;
        this.user = user;
        this.playDrumroll = playDrumroll;
    }
}
