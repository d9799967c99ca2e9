/*
 * Declares a generic interface whose one method returns a value of type T.
 */
package se.vellador.pinchos.util;

public interface Wrapper<T> {
    T getValue();
}
