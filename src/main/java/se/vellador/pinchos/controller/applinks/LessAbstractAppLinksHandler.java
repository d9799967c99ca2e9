/*
 * Base for handlers that accept links by exact path: subclasses add paths in their constructor,
 * and canHandle matches the Uri path against them, ignoring scheme, host and query.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class LessAbstractAppLinksHandler extends AbstractAppLinksHandler {

    BusDelegate busDelegate;
    List<String> paths;

    LessAbstractAppLinksHandler(BusDelegate busDelegate) {
        super();
        this.busDelegate = busDelegate;
        paths = new ArrayList<>();
    }

    @Override
    public boolean canHandle(Uri url) {
        return this.paths.contains(url.getPath());
    }

}
