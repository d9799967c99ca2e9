/*
 * Carries a url string, stored as given without parsing or checks.
 */
package se.vellador.pinchos.event;

public class AppLinkEvent {
    String url;

    public AppLinkEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
