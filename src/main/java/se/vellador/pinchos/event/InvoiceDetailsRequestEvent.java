/*
 * Holds a payment provider key; isSandbox is true only for an exact, case-sensitive match with the
 * sandbox key.
 */
package se.vellador.pinchos.event;

public class InvoiceDetailsRequestEvent {
    private final String psp;

    public InvoiceDetailsRequestEvent(String psp) {
        this.psp = psp;
    }

    public String getPsp() {
        return psp;
    }

    public boolean isSandbox() {
        return psp.equals("paynovainvoicesandbox");
    }
}
