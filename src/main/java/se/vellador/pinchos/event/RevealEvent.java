/*
 * Empty marker event with no fields or constructor of its own.
 */
package se.vellador.pinchos.event;

public class RevealEvent {
}
