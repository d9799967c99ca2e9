/*
 * Contract shared by the API tasks. It covers cache age and reset, the background fetch and its
 * Impl hook, result posting, cached-entity access, and the error callbacks.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.clientcommon.ComErrorException;

public interface ApiWorker<T> {

    public void setMaxCacheAge(long maxCacheAge);

    public void resetCache();

    /**
     * CompositeTask implements this by delegating directly to doInBackgroundImpl.
     */
    public T doInBackground() throws IOException;

    public void onPost(T entity);

    public Class<T> entityClass();

    public T getCachedEntity();

    public boolean needsRefresh();

    public T doInBackgroundImpl() throws IOException;

    public void onPostExecuteImpl(T entity);

    public boolean onError(ComErrorException e);

    public boolean onErrorUseCache(ComErrorException e);

    public boolean tryPostStored();

}
