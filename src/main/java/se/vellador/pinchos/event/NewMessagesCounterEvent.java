/*
 * Carries a count in a public mutable int; nothing limits its range.
 */
package se.vellador.pinchos.event;

public class NewMessagesCounterEvent {
    public int count;

    public NewMessagesCounterEvent(int count) {
        this.count = count;
    }
}
