/*
 * Package-private event carrying a fetched User, set once in the constructor with no setter.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.enduserclient.model.User;

class UserFetchedEvent {
    private User user;

    public UserFetchedEvent(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
