/*
 * Contract for screens that report whether back navigation may leave them.
 */
package se.vellador.pinchos.fragment.payment.support;

public interface CanGoBack {
    boolean canGoBack();
}
