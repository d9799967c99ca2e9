/*
 * Event that reports which flow, as a FlowType, it belongs to.
 */
package se.vellador.pinchos.coordinator;

public interface FlowEvent {
    FlowType getType();

}
