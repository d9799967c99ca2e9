package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

public interface BusDelegate {
    void postPlz(Object event, AppLinksManager.EventRequirement requirement, Uri url);
    void postPlz(Object evt);
}
