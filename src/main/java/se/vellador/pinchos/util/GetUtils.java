/*
 * Reads a value through a chain of one to three getters. It returns a default (null in the get
 * overloads) when a getter returns null or any step throws NullPointerException. The nested
 * Builder does the same step by step: each add or cast applies the next getter to the result so
 * far, and the chain stops at the first null.
 */
package se.vellador.pinchos.util;

public class GetUtils {
    public interface GetInterface<O, T> {
        T getFrom(O from);
    }

    public static <O, T> T get(O from, GetInterface<O, T> g1) {
    	return getWithDefaultValue(from, g1, null);
	}

    public static <O, V, T> T get(O from, GetInterface<O, V> g1, GetInterface<V, T> g2) {
		return getWithDefaultValue(from, g1, g2, null);
	}

    public static <O, V, U, T> T get(O from, GetInterface<O, V> g1, GetInterface<V, U> g2, GetInterface<U, T> g3) {
		return getWithDefaultValue(from, g1, g2, g3, null);
	}

	/**
	 * A NullPointerException thrown anywhere inside a getter, not only from a null link, is
	 * swallowed and yields def. Other exceptions propagate.
	 */
	public static <O, T> T getWithDefaultValue(O from, GetInterface<O, T> g1, T def) {
		try {
			T t = g1.getFrom(from);
			def = t == null ? def : t;
		} catch(NullPointerException ignored) { }
		return def;
	}

    public static <O, V, T> T getWithDefaultValue(O from, GetInterface<O, V> g1, GetInterface<V, T> g2, T def) {
		try {
			T t = g2.getFrom(g1.getFrom(from));
			def = t == null ? def : t;
		} catch(NullPointerException ignored) { }
		return def;
	}

    public static <O, V, U, T> T getWithDefaultValue(O from, GetInterface<O, V> g1, GetInterface<V, U> g2, GetInterface<U, T> g3, T def) {
		try {
			T t = g3.getFrom(g2.getFrom(g1.getFrom(from)));
			def = t == null ? def : t;
		} catch(NullPointerException ignored) { }
		return def;
	}

    public static class Builder<I, O> {
        private I value;
        private GetInterface<I, O> g;
        private Builder(I value, GetInterface<I, O> g) {
            this.value = value;
            this.g = g;
        }
        public static <I, O> Builder<I, O> add(I value, GetInterface<I, O> g) {
            return new Builder<>(value, g);
        }
        /**
         * The chain so far is evaluated at once here, so a getter's side effects happen when add
         * is called, not when get is later called.
         */
        public <T> Builder<O, T> add(GetInterface<O, T> f) {
            return new Builder<>(get(), f);
        }
        public <T> Builder<O, T> cast(Class<T> clazz) {
            return new Builder<>(get(), (from) -> {
                try { return clazz.cast(from); }
                catch (ClassCastException e) { return null; }
            });
        }
        public O getWithDefault(O def) {
            O o = get();
            return o != null ? o : def;
        }
        public O get() {
            return value == null ? null : g.getFrom(value);
        }
    }
}
