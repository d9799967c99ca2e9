package se.vellador.pinchos.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.model.CachedStorage;

/**
 * Keeps one value in persistent storage as well as in the LiveData.
 */
public class CachedLiveDataStorage<T> extends MutableLiveData<T> {

    @Inject
    AppStorage appStorage;

    private CachedStorage<T> cachedStorage;

    public CachedLiveDataStorage(String name, Class<T> tClass) {
        this(new CachedStorage<>(name), tClass);
    }

    public CachedLiveDataStorage(CachedStorage<T> cachedStorage, Class<T> tClass) {
        // Must precede the read of appStorage below.
        ObjectGraphHelper.inject(this);
        this.cachedStorage = cachedStorage;
        // On the main thread the stored value is set at once; otherwise it is posted, so observers
        // receive it later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(cachedStorage.get(appStorage, tClass));
        } else {
            postValue(cachedStorage.get(appStorage, tClass));
        }
    }

    @Override
    public void setValue(T value) {
        // Stores before notifying observers.
        cachedStorage.set(appStorage, value);
        super.setValue(value);
    }
}
