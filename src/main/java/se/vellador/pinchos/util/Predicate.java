/*
 * Single-method test that reports whether a value meets a condition.
 */
package se.vellador.pinchos.util;

public interface Predicate<T> {
    boolean matches(T value);
}
