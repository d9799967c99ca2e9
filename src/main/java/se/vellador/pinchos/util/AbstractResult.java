/*
 * Implements map on top of get(): the transformed value is wrapped as a success, and anything
 * thrown by get() or by the transformer becomes a failure.
 */
package se.vellador.pinchos.util;

public abstract class AbstractResult<T> implements Result<T> {
    @Override
    public <V> Result<V> map(Transformer<T, V> transformer) {
        try {
            return Result.success(transformer.transform(get()));
        } catch (Throwable t) {
            return Result.failure(t);
        }
    }
}
