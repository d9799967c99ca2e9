/*
 * Marker event with no data; posting it is the whole signal.
 */
package se.vellador.pinchos.event.payments;

public class PayMobileEvent {
}
