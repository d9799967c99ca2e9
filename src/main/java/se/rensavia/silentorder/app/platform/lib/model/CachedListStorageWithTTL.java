/*
 * Adds an expiry to a cached list by keeping a Date in a second CachedStorage under the location
 * plus "-ttl". getList hands back the list until that moment passes, then deletes both entries and
 * returns null.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import android.util.Log;

import java.util.Date;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public class CachedListStorageWithTTL<T> extends CachedListStorage<T> {

    CachedStorage<Date> ttlStorage;

    public CachedListStorageWithTTL(String storageLocation){
        super(storageLocation);
        ttlStorage = new CachedStorage<>(storageLocation + "-ttl");
    }


    public List<T> getList(AppStorage appStorage, Class<T> t){
        List<T> list = super.getList(appStorage,t);
        Date ttl = ttlStorage.get(appStorage, Date.class);
        if(ttl == null)
        {
            Log.d("CachedStorageWithTTL","No ttl found, returning value: " + list);
            return list;
        }

        // An expiry equal to the current time counts as expired, since after requires a strictly
        // later moment.
        if(ttl.after(new Date()))
        {
            Log.d("CachedStorageWithTTL","Ttl is after now, returning value:" + list);
            return list;
        }

        Log.d("CachedStorageWithTTL","Ttl has passed, resetting value and returning null");
        ttlStorage.set(appStorage, null);
        setList(appStorage,null,t);
        return null;
    }

    /**
     * Expiry is now plus ttlMs, so 60000 gives one minute; this overloads the inherited
     * two-argument set, which still throws.
     */
    public void set(AppStorage appStorage, List<T> list, Class<T> t, long ttlMs){
        Date now = new Date();
        now = new Date(now.getTime()+ttlMs);
        ttlStorage.set(appStorage,now);
        super.setList(appStorage,list,t);
    }


}
