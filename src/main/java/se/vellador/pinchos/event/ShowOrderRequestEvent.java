/*
 * Stateless marker event asking to show the order request screen.
 */
package se.vellador.pinchos.event;

public class ShowOrderRequestEvent {
    public ShowOrderRequestEvent() {
    }
}
