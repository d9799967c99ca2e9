/*
 * Carries a title string as given, with package-level field access.
 */
package se.vellador.pinchos.event;

public class OverrideTitleEvent {
    String title;

    public OverrideTitleEvent(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
