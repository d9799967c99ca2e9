/*
 * Carries a destination string in a public mutable field, with no getter.
 */
package se.vellador.pinchos.event;

public class AppLinkNavigationEvent {
    public String destination;

    public AppLinkNavigationEvent(String destination) {
        this.destination = destination;
    }
}
