/*
 * Package-private base for events that wrap one immutable value of type T.
 */
package se.rensavia.silentorder.app.platform.lib.event;

abstract class BaseEvent<T> {
    private final T value;

    BaseEvent(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
