/*
 * Pairs a value store with an expiry store, each a CachedStorage, the latter keyed by the location
 * plus "-ttl". get returns the value while no expiry is stored or the expiry lies ahead; once it
 * has passed, both entries are deleted and null is returned.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import android.util.Log;

import java.util.Date;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public class CachedStorageWithTTL<T> {

    CachedStorage<T> storage;
    CachedStorage<Date> ttlStorage;

    public CachedStorageWithTTL(String storageLocation){
        storage = new CachedStorage<>(storageLocation);
        ttlStorage = new CachedStorage<>(storageLocation + "-ttl");
    }


    public T get(AppStorage appStorage, Class<T> t){
        T object = storage.get(appStorage, t);
        Date ttl = ttlStorage.get(appStorage, Date.class);
        if(ttl == null)
        {
            Log.d("CachedStorageWithTTL","No ttl found, returning value: " + object);
            return object;
        }

        if(ttl.after(new Date()))
        {
            Log.d("CachedStorageWithTTL","Ttl is after now, returning value:" + object);
            return object;
        }

        Log.d("CachedStorageWithTTL","Ttl has passed, resetting value and returning null");
        ttlStorage.set(appStorage, null);
        storage.set(appStorage, null);
        return null;
    }

    /**
     * Expiry is computed as now plus ttlMs, so a zero or negative ttlMs makes the next get treat
     * the value as expired.
     */
    public void set(AppStorage appStorage, T t, long ttlMs){
        Date now = new Date();
        now = new Date(now.getTime()+ttlMs);
        ttlStorage.set(appStorage,now);
        storage.set(appStorage,t);
    }


}
