package se.vellador.pinchos.util;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

/**
 * Merges two to five LiveData sources into one MediatorLiveData that recomputes through the given
 * combiner whenever any source emits. Each source callback passes its fresh value and reads the
 * other sources' current values with getValue, so the combiner sees the latest value of every
 * source. Sources are observed only while the result has an active observer. setValue requires the
 * main thread, which is where these callbacks run.
 */
public class LiveDataUtils {
    public interface CombineLatest2<T, U, V> {
        T combine(U u, V v);
    }

    public interface CombineLatest3<T, U, V, W> {
        T combine(U u, V v, W w);
    }

    public interface CombineLatest4<T, U, V, W, X> {
        T combine(U u, V v, W w, X x);
    }

    public interface CombineLatest5<T, U, V, W, X, Y> {
        T combine(U u, V v, W w, X x, Y y);
    }

    /**
     * Until a source has emitted, its getValue is null, so the combiner must accept null
     * arguments. For example, if only l1 has emitted 5, fc gets (5, null).
     */
    public static <T, U, V> MediatorLiveData<T> combineLatest(LiveData<U> l1, LiveData<V> l2,
                                                              CombineLatest2<T, U, V> fc) {
        MediatorLiveData<T> res = new MediatorLiveData<>();
        res.addSource(l1, value -> {
            res.setValue(fc.combine(value, l2.getValue()));
        });
        res.addSource(l2, value -> {
            res.setValue(fc.combine(l1.getValue(), value));
        });
        return res;
    }

    /**
     * Each source change yields one recompute, so three sources emitting once each give three
     * emissions, the first two possibly with nulls.
     */
    public static <T, U, V, W> MediatorLiveData<T> combineLatest(LiveData<U> l1, LiveData<V> l2, LiveData<W> l3,
                                                                 CombineLatest3<T, U, V, W> fc) {

        MediatorLiveData<T> res = new MediatorLiveData<>();
        res.addSource(l1, value -> {
            res.setValue(fc.combine(value, l2.getValue(), l3.getValue()));
        });
        res.addSource(l2, value -> {
            res.setValue(fc.combine(l1.getValue(), value, l3.getValue()));
        });
        res.addSource(l3, value -> {
            res.setValue(fc.combine(l1.getValue(), l2.getValue(), value));
        });
        return res;
    }

    /**
     * Arguments reach fc in the order l1 to l4, whichever source fired.
     */
    public static <T, U, V, W, X> MediatorLiveData<T> combineLatest(LiveData<U> l1, LiveData<V> l2, LiveData<W> l3,
                                                                    LiveData<X> l4,
                                                                    CombineLatest4<T, U, V, W, X> fc) {
        MediatorLiveData<T> res = new MediatorLiveData<>();
        res.addSource(l1, value -> {
            res.setValue(fc.combine(value, l2.getValue(), l3.getValue(), l4.getValue()));
        });
        res.addSource(l2, value -> {
            res.setValue(fc.combine(l1.getValue(), value, l3.getValue(), l4.getValue()));
        });
        res.addSource(l3, value -> {
            res.setValue(fc.combine(l1.getValue(), l2.getValue(), value, l4.getValue()));
        });
        res.addSource(l4, value -> {
            res.setValue(fc.combine(l1.getValue(), l2.getValue(), l3.getValue(), value));
        });
        return res;
    }

    /**
     * Passing the same LiveData as two different arguments makes addSource throw, since
     * MediatorLiveData rejects one source added with two different observers.
     */
    public static <T, U, V, W, X, Y> MediatorLiveData<T> combineLatest(LiveData<U> l1, LiveData<V> l2, LiveData<W> l3,
                                                                    LiveData<X> l4, LiveData<Y> l5,
                                                                    CombineLatest5<T, U, V, W, X, Y> fc) {
        MediatorLiveData<T> res = new MediatorLiveData<>();
        res.addSource(l1, value -> {
            res.setValue(fc.combine(value, l2.getValue(), l3.getValue(), l4.getValue(), l5.getValue()));
        });
        res.addSource(l2, value -> {
            res.setValue(fc.combine(l1.getValue(), value, l3.getValue(), l4.getValue(), l5.getValue()));
        });
        res.addSource(l3, value -> {
            res.setValue(fc.combine(l1.getValue(), l2.getValue(), value, l4.getValue(), l5.getValue()));
        });
        res.addSource(l4, value -> {
            res.setValue(fc.combine(l1.getValue(), l2.getValue(), l3.getValue(), value, l5.getValue()));
        });
        res.addSource(l5, value -> {
            res.setValue(fc.combine(l1.getValue(), l2.getValue(), l3.getValue(), l4.getValue(), value));
        });
        return res;
    }


}
