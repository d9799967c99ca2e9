package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

/**
 * Extend this for simplicity!
 * A default implementation that only deals with URIs.
 */
public abstract class AbstractAppLinksHandler implements HandlesAppLinks {

    /**
     * String forms parse and delegate, so subclasses implement only the Uri overloads.
     */
    @Override
    public boolean canHandle(String uriString) {
        return canHandle(Uri.parse(uriString));
    }

    @Override
    public void handle(String uriString) {
        handle(Uri.parse(uriString));
    }
}
