/*
 * Immutable request to show a web page. It carries the url and title, plus two flags. external
 * asks for the page to open outside the app. showAsDialog asks for it to appear as a dialog rather
 * than a full screen. The receiver decides how to combine the flags.
 */
package se.vellador.pinchos.event;

public final class WebViewRequestEvent {
    private final String url;
    private final String title;
    private final boolean external;
    private final boolean showAsDialog;

    public WebViewRequestEvent(String url, String title, boolean external, boolean showAsDialog) {
        this.url = url;
        this.title = title;
        this.external = external;
        this.showAsDialog = showAsDialog;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isShowAsDialog() {
        return showAsDialog;
    }
}
