/*
 * List variant of CachedStorage that needs the element class to load and save. The inherited get
 * and set therefore throw, and getList, setList and resetList take their place, sharing the
 * parent's cache and key.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public class CachedListStorage<T> extends CachedStorage<List<T>> {


    public CachedListStorage(String storageLocation){
        super(storageLocation);
    }

    @Override
    public List<T> get(AppStorage appStorage, Class<List<T>> list) {
        throw new UnsupportedOperationException("You need to use getList method...");
    }

    @Override
    public void set(AppStorage appStorage, List<T> ts) {
        throw new UnsupportedOperationException("You need to use setList method...");
    }

    /**
     * Returns the cached list when present; otherwise loads it, and on any load failure removes
     * the stored list and returns null.
     */
    public List<T> getList(AppStorage appStorage, Class<T> t)
    {
        if(getCachedObject() != null)
            return getCachedObject();

        try{
            setCachedObject(appStorage.loadSerializableList(getStorageLocation(),t));
        }catch (Exception e)
        {
            resetList(appStorage);
        }
        return getCachedObject();
    }

    public void resetList(AppStorage appStorage)
    {
        setCachedObject(null);
        appStorage.remove(getStorageLocation());
    }

    /**
     * Null clears the cache and deletes the stored list; otherwise the list is cached and written.
     */
    public void setList(AppStorage appStorage, List<T> t, Class<T> tClass)
    {
        setCachedObject(t);
        if(t != null) {
            appStorage.saveSerializableList(getStorageLocation(), t, tClass);
        }else{
            appStorage.remove(getStorageLocation());
        }

    }


}
