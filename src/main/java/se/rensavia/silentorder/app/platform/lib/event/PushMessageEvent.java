/*
 * Package-private BaseEvent whose wrapped value is a string.
 */
package se.rensavia.silentorder.app.platform.lib.event;

class PushMessageEvent extends BaseEvent<String>{
    public PushMessageEvent(String value) {
        super(value);
    }
}
