/*
 * Event carrying a single string, stored as given and returned by getNumber.
 */
package se.rensavia.silentorder.app.platform.lib.event;

public class AccessTokenAcquiredEvent {
    private String number;

    public AccessTokenAcquiredEvent(String number){
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
