/*
 * Contract for link handlers: report whether a string or Uri link applies, then handle it.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

public interface HandlesAppLinks {
    boolean canHandle(String url);
    boolean canHandle(Uri url);
    void handle(String url);
    void handle(Uri url);
}
