/*
 * Wraps an API fetch with a time-limited cache in AppStorage under the "entityCache" group.
 * Entries are keyed by the entity's simple class name plus an id, with a matching "last"-prefixed
 * key that holds the save time in milliseconds. doInBackground returns a fresh cached value when
 * there is one and otherwise calls doInBackgroundImpl. onPost stores a newly fetched result with
 * the current time, then hands the result to onPostExecuteImpl. A max age of 0 or less always
 * refetches; -1 also turns off saving.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.clientcommon.ComErrorException;

public abstract class AbstractApiWorker<T> implements ApiWorker<T> {

	@Inject
	protected AppStorage appStorage;

	/**
	 * 5 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	protected static long stdCacheAge = 5 * 60 * 1000;

	static final String cachePrefName = "entityCache";
	private final Class<T> entityClass;
	private final String entityId;
	private final Class<?> collectionClass;
	/**
	 * The default of 0 makes needsRefresh always true, yet onPost still saves results; only -1
	 * skips saving.
	 */
	private long maxCacheAge = 0;
	private boolean usedCachedEntity = false;

	/**
	 * An empty id makes the cache key just the simple class name.
	 */
	AbstractApiWorker(Class<T> cClass) {
		this.entityClass = cClass;
		this.entityId = "";
		this.collectionClass = null;
	}

	public AbstractApiWorker(Class<T> cClass, String cId) {
		this.entityClass = cClass;
		this.entityId = cId;
		this.collectionClass = null;
	}

	AbstractApiWorker(Class<T> cClass, long maxCacheAge) {
		this.entityClass = cClass;
		this.maxCacheAge = maxCacheAge;
		this.entityId = "";
		this.collectionClass = null;
	}

	public AbstractApiWorker(Class<?> cClass, Class<T> entityClass, String cId, long maxCacheAge) {
		this.entityClass = entityClass;
		this.entityId = cId;
		this.maxCacheAge = maxCacheAge;
		this.collectionClass = cClass;
	}

	public AbstractApiWorker(Class<T> cClass, String cId, long maxCacheAge) {
		this.entityClass = cClass;
		this.entityId = cId;
		this.maxCacheAge = maxCacheAge;
		this.collectionClass = null;
	}

	/**
	 * Returns -1 when no time is stored or the string is empty, and needsRefresh treats -1 as
	 * stale. A stored non-numeric value makes parseLong throw NumberFormatException.
	 */
	long getLastUpdateFromStorage() {
		String lastCheck = appStorage.loadString(cachePrefName, getCacheTimeKey());
		if (lastCheck != null && lastCheck.length() > 0) {
			return Long.parseLong(lastCheck);
		}
		return -1;
	}

	public static void resetAllCaches() {
		AppStorage appStorage = ObjectGraphHelper.getObjectGraph().get(AppStorage.class);
		if (appStorage != null) {
			appStorage.removeAll(cachePrefName);
		}
	}

	@Override
	public void resetCache() {
		appStorage.remove(cachePrefName, getEntityKey());
		appStorage.remove(cachePrefName, getCacheTimeKey());
	}

	private String getEntityKey() {
		// Example: entity class Venue with id "42" gives key "Venue42" and time key "lastVenue42".
		return entityClass.getSimpleName() + entityId;
	}

	@Override
	public boolean tryPostStored() {
		T cachedEntity = getCachedEntityIfValid();
		if (cachedEntity == null) {
			return false;
		}
		onPostExecuteImpl(cachedEntity);
		return true;
	}

	private T getCachedEntityIfValid() {
		if (needsRefresh()) {
			return null;
		}
		return getCachedEntity();
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getCachedEntity() {
		T result;
		if (collectionClass != null) {
			result = (T) appStorage.loadSerializableList(cachePrefName, getEntityKey(), collectionClass);
		} else {
			result = appStorage.loadSerializable(cachePrefName, getEntityKey(), entityClass);
		}
		return result;
	}

	@Override
	public final T doInBackground() throws IOException {
		T cachedEntity = getCachedEntityIfValid();
		// The flag tells onPost that the value came from the cache, so it does not rewrite it;
		// otherwise each cache hit would renew the timestamp and the entry would never expire.
		usedCachedEntity = cachedEntity != null;
		if (usedCachedEntity) {
			return cachedEntity;
		}
		return doInBackgroundImpl();
	}

	@Override
	public void onPost(T result) {

		// Saves only a non-null result, only when saving is enabled (max age not -1), and only if
		// the result was freshly fetched.
		if (result != null && maxCacheAge != -1 && !usedCachedEntity) {
			// The timestamp is written before the entity, so it is stored even if saving the
			// entity then fails and is ignored.
			appStorage.saveString(cachePrefName, getCacheTimeKey(), String.valueOf(new Date().getTime()));
			try {
				if (collectionClass != null) {
					appStorage.saveSerializableList(cachePrefName, getEntityKey(), (List) result, collectionClass);
				} else {
					appStorage.saveSerializable(cachePrefName, getEntityKey(), result);
				}
			} catch (Exception ignore) {
				// We couldn't save, so we continue anyway at this point...
			}
		}
		onPostExecuteImpl(result);
	}

	private String getCacheTimeKey() {
		return "last" + entityClass.getSimpleName() + entityId;
	}

	@Override
	public Class<T> entityClass() {
		return entityClass;
	}

	@Override
	public boolean needsRefresh() {

		if (maxCacheAge <= 0) {
			return true;
		}

		final long lastUpdateFromStorage = getLastUpdateFromStorage();
		if (lastUpdateFromStorage < 0) {
			return true;
		}

		// Example: saved at 1000000 with max age 300000. At time 1200000 the sum is 100000, which
		// is not below 0, so the entry is still fresh. At 1300001 the sum is -1, so it needs a
		// refresh.
		return (lastUpdateFromStorage + maxCacheAge - new Date().getTime()) < 0;
	}

	@Override
	public void setMaxCacheAge(long maxCacheAge) {
		this.maxCacheAge = maxCacheAge;
	}

	@Override
	public boolean onErrorUseCache(ComErrorException e) {
		// Falls back to the cache on errors only when caching is enabled with a positive age.
		return (maxCacheAge > 0);
	}
}
