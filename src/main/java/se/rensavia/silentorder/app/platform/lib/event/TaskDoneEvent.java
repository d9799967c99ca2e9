/*
 * Immutable event wrapping the ApiWorker that finished, set in the constructor and exposed through
 * one getter.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;

public class TaskDoneEvent {
    private final ApiWorker worker;

    public TaskDoneEvent(ApiWorker worker){
        this.worker = worker;
    }

    public ApiWorker getWorker() {
        return worker;
    }
}
