/*
 * The flows that an event can refer to through FlowEvent.
 */
package se.vellador.pinchos.coordinator;

public enum FlowType {
    LogIn,
    Order,
    Pay,
    POST_PAY,
    ;

}
