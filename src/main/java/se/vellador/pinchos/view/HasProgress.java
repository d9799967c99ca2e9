/*
 * Interface for views that show or hide progress for a given ApiWorker.
 */
package se.vellador.pinchos.view;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;

public interface HasProgress {
    void showProgress(ApiWorker apiWorker, boolean show);
}
