/*
 * A MutableLiveData holding a map. Its put and remove change the stored map in place and then call
 * setValue, so observers are notified of each change.
 */
package se.vellador.pinchos.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

public class MapLiveData<K, V> extends MutableLiveData<Map<K, V>> {

    public MapLiveData(Map<K, V> defaultValue) {
        super(defaultValue);
    }

    public MapLiveData() {
        this(new HashMap<>());
    }

    public V put(K key, V value) {
        Map<K, V> map = getValue();
        // With no stored map, nothing is written and null is returned.
        if (map == null)
            return null;

        V oldValue = map.put(key, value);
        // Sets the same map again only to notify observers. setValue must run on the main thread.
        setValue(map);

        return oldValue;
    }

    public V remove(K key) {
        Map<K, V> map = getValue();
        if (map == null)
            return null;
        V oldValue = map.remove(key);
        setValue(map);

        return oldValue;
    }
}
