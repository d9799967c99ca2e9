package se.vellador.pinchos.util;

/**
 * Holds a value together with a loading flag. setLoading changes the flag in place and returns the
 * same instance for chaining.
 */
public class Loading<T> implements Wrapper<T> {
	private T value;
	private boolean isLoading;

	public Loading(T value, boolean isLoading) {
		this.value = value;
		this.isLoading = isLoading;
	}

	public Loading<T> setLoading(boolean loading) {
		this.isLoading = loading;
		return this;
	}

	@Override
	public T getValue() {
		return value;
	}

	public boolean isLoading() { return isLoading; }
}
