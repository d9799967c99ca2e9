/*
 * Wraps an ApiWorker so it uses either a fresh request or its cached entity, and keeps the value
 * for the later post step. doInBackground must run before onPostExecute, which reads the stored
 * value.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.clientcommon.ComErrorException;

class WorkerWrapper<T>{

    private T value;
    private final ApiWorker<T> worker;

    public WorkerWrapper(ApiWorker<T> worker){
        this.worker = worker;
    }

    public final T doInBackground() throws IOException {
        // When no refresh is needed the cache is tried first, and a null cache still falls back to
        // a request.
        if(worker.needsRefresh()){
            value = worker.doInBackgroundImpl();
        }else {
            value = worker.getCachedEntity();
            if(value == null)
                value = worker.doInBackgroundImpl();
        }
        return value;
    }

    public void onPostExecute(){
        // A null result skips the worker's post step entirely.
        if(value != null){
            worker.onPost(value);
        }
    }

    public boolean onError(ComErrorException ex){
        return worker.onError(ex);
    }

    public ApiWorker<T> getWorker() {
        return worker;
    }
}
