/*
 * Lets link handlers post events now, or hold them until their requirements are met.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

public interface BusDelegate {
    void postOrQueue(Object event, AppLinksManager.EventRequirement requirement, Uri url);
    void postOrQueue(Object evt);
}
