/*
 * Wraps either a value or a Throwable. success and failure build the two cases, and fromOptional
 * turns a null value into a Failure holding a NullPointerException. get returns the value or
 * rethrows the stored Throwable, so callers either check success() first or handle the exception.
 */
package se.vellador.pinchos.util;

public interface Result<T> {

    boolean success();

    <V> Result<V> map(Transformer<T, V> transformer);

    T get() throws Throwable;

    interface Transformer<T, V> {
        V transform(T result) throws Throwable;
    }

    static <T> Result<T> fromOptional(T result) {
        if (result == null) {
            return Result.failure(new NullPointerException());
        }
        return Result.success(result);
    }

    static <T> Success<T> success(T result) {
        return new Success<>(result);
    }

    static <T> Failure<T> failure(Throwable throwable) {
        return new Failure<>(throwable);
    }

    /**
     * Declared final and without its own map, so map comes from AbstractResult. A Success can hold
     * null when it is built through success(null) directly; fromOptional never produces that.
     */
    final class Success<T> extends AbstractResult<T> {

        private T result;

        private Success(T result) {
            this.result = result;
        }

        public T getResult() {
            return result;
        }

        @Override
        public T get() throws Throwable {
            return result;
        }

        @Override
        public String toString() {
            return "Success{" +
                    "result=" + result +
                    '}';
        }

        @Override
        public boolean success() {
            return true;
        }
    }

    final class Failure<T> extends AbstractResult<T> {
        private Throwable throwable;

        private Failure(Throwable throwable) {
            this.throwable = throwable;
        }

        public String getMessage() {
            return throwable.getMessage();
        }

        public Throwable getThrowable() {
            return throwable;
        }

        @Override
        public T get() throws Throwable {
            // Rethrows the same Throwable instance on each call. If that Throwable is null, the
            // throw raises a NullPointerException instead.
            throw throwable;
        }

        @Override
        public String toString() {
            return "Failure{" +
                    "throwable=" + throwable.toString() +
                    '}';
        }

        @Override
        public boolean success() {
            return false;
        }
    }

}
