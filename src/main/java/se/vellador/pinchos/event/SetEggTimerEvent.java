/*
 * Immutable request to start a timer with a timeout given in seconds.
 */
package se.vellador.pinchos.event;

public class SetEggTimerEvent {
    private final int timeoutInSeconds;

    public SetEggTimerEvent(int timeoutInSeconds) {
        this.timeoutInSeconds = timeoutInSeconds;
    }
    public int getTimeoutInSeconds() { return timeoutInSeconds; }
}
