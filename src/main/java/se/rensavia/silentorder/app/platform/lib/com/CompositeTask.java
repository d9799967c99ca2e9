/*
 * Runs several ApiWorkers as one task. Before each worker runs, the composite applies its own
 * cache-age and reset settings to it. doInBackgroundImpl then runs the workers in list order, and
 * onPost lets each one post in the same order.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.rensavia.silentorder.clientcommon.ComErrorException;

public class CompositeTask implements ApiWorker<Void> {

    private List<WorkerWrapper> workerWrappers = new ArrayList<>();
    /**
     * 0 means no override. Any other value is pushed to every worker before that worker runs.
     */
    private long maxCacheAge = 0;
    /**
     * One-shot flag. It is set by resetCache and cleared only after a full run.
     */
    private boolean resetCache;

    /**
     * Each worker is wrapped once here, so order and duplicates follow the given list.
     */
    public CompositeTask(List<ApiWorker> workerList) {
        for (ApiWorker worker : workerList) {
            workerWrappers.add(new WorkerWrapper(worker));
        }
    }

    /**
     * Arrays.asList lets the varargs form reuse the list constructor.
     */
    public CompositeTask(ApiWorker... workerArray) {
        this(Arrays.asList(workerArray));
    }

    @Override
    public Void doInBackground() throws IOException {
        return doInBackgroundImpl();
    }

    /**
     * Runs the workers one after another. An IOException from one worker stops the loop, so the
     * later workers do not run.
     */
    @Override
    public Void doInBackgroundImpl() throws IOException {
        for (WorkerWrapper worker : workerWrappers) {
            if (maxCacheAge != 0) {
                worker.getWorker().setMaxCacheAge(maxCacheAge);
            }
            if (resetCache) {
                worker.getWorker().resetCache();
            }
            worker.doInBackground();
        }
        // Reached only if every worker finished. After an exception the flag stays set, so the
        // next run resets the caches again.
        resetCache = false;
        return null;
    }

    @Override
    public void onPost(Void entity) {
        onPostExecuteImpl(entity);
    }

    @Override
    public void onPostExecuteImpl(Void entity) {
        // Each wrapper posts its own stored result. The composite's Void entity is not passed on.
        for (WorkerWrapper worker : workerWrappers) {
            worker.onPostExecute();
        }
    }

    @Override
    public Class<Void> entityClass() {
        return Void.class;
    }

    @Override
    public void resetCache() {
        resetCache = true;
    }

    @Override
    public void setMaxCacheAge(long maxCacheAge) {
        this.maxCacheAge = maxCacheAge;
    }

    /**
     * Lets subclasses append workers after construction. They run after the ones given to the
     * constructor.
     */
    protected void addWorker(ApiWorker worker) {
        workerWrappers.add(new WorkerWrapper(worker));
    }

    @Override
    public Void getCachedEntity() {
        return null;
    }

    /**
     * No cached result is kept here, so the composite always reports that it needs a refresh.
     */
    @Override
    public boolean needsRefresh() {
        return true;
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }

    @Override
    public boolean onErrorUseCache(ComErrorException e) {
        return false;
    }

    @Override
    public boolean tryPostStored() {
        return false;
    }

}
