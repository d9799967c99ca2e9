/*
 * Empty marker interface: implementing it only adds a type that code can test for.
 */
package se.vellador.pinchos.util;

public interface BackableFragment {
}
