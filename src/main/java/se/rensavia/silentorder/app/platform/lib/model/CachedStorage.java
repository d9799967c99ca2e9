/*
 * Puts an in-memory copy in front of one AppStorage key. get serves the cached value once loaded
 * and otherwise reads storage, while set writes through and removes the key for null. Subclasses
 * reach the cache and key through the protected accessors.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;

public class CachedStorage<T>{

    private String storageLocation;

    private T cachedObject;

    public CachedStorage(String storageLocation)
    {
        this.storageLocation = storageLocation;
    }


    /**
     * A failed load wipes both the cache and the stored entry and returns null. A null result is
     * never remembered, so every get reads storage again until a value exists.
     */
    public T get(AppStorage appStorage, Class<T>  t){
        if(cachedObject != null)
            return cachedObject;

        try {
            cachedObject = appStorage.loadSerializable(storageLocation,t);
        } catch (Exception e) {
            reset(appStorage);
        }
        return cachedObject;
    }

    public void set(AppStorage appStorage, T t){
        cachedObject = t;
        if(cachedObject != null) {
            appStorage.saveSerializable(storageLocation, t);
        }else{
            appStorage.remove(storageLocation);
        }

    }

    public void reset(AppStorage appStorage){
        cachedObject = null;
        appStorage.remove(storageLocation);
    }

    /**
     * Two instances are equal when both the cached value and the location match, so equality
     * changes as values are loaded or set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CachedStorage<?> that = (CachedStorage<?>) o;

        if (cachedObject != null ? !cachedObject.equals(that.cachedObject) : that.cachedObject != null)
            return false;
        return !(storageLocation != null ? !storageLocation.equals(that.storageLocation) : that.storageLocation != null);

    }

    @Override
    public int hashCode() {
        int result = cachedObject != null ? cachedObject.hashCode() : 0;
        result = 31 * result + (storageLocation != null ? storageLocation.hashCode() : 0);
        return result;
    }

    protected T getCachedObject() {
        return cachedObject;
    }

    protected void setCachedObject(T cachedObject) {
        this.cachedObject = cachedObject;
    }


    protected String getStorageLocation() {
        return storageLocation;
    }
}
