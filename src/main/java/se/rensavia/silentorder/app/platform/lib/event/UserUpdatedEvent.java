package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.User;

/**
 * Carries the updated user, stored as passed; null after a logout.
 */
public class UserUpdatedEvent {
    private final User user;

    public UserUpdatedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
