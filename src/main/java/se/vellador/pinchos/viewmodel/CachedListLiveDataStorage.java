/*
 * Keeps a list-valued LiveData in step with a named CachedListStorage: the constructor loads the
 * stored list and posts it, and each accepted setValue writes the list back before emitting it.
 */
package se.vellador.pinchos.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.model.CachedListStorage;

public class CachedListLiveDataStorage<T> extends MutableLiveData<List<T>> {

    @Inject
    AppStorage appStorage;

    private CachedListStorage<T> cachedStorage;
    private Class<T> itemClass;
    private List<T> initialList;
    private boolean initialListPending;
    private boolean initialListSuperseded;

    public CachedListLiveDataStorage(String name, Class<T> itemClass) {
        this(new CachedListStorage<>(name), itemClass);
    }

    public CachedListLiveDataStorage(CachedListStorage<T> cachedStorage, Class<T> itemClass) {
        // Injection must run first because appStorage is read two lines below.
        ObjectGraphHelper.inject(this);
        this.cachedStorage = cachedStorage;
        this.itemClass = itemClass;
        initialList = cachedStorage.getList(appStorage, itemClass);
        initialListPending = true;
        postValue(initialList);
    }

    @Override
    public void setValue(List<T> value) {
        // Until the posted list returns here, matched by identity, any other value supersedes it:
        // setValue(B) first stores and emits B, and the late initial list is then dropped.
        if (initialListPending) {
            if (value == initialList) {
                initialListPending = false;
                if (initialListSuperseded) {
                    return;
                }
            } else {
                initialListSuperseded = true;
            }
        }
        cachedStorage.setList(appStorage, value, itemClass);
        super.setValue(value);
    }
}
