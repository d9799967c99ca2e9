/*
 * Event wrapping an XSale; the field is not final, though nothing here reassigns it after
 * construction.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.XSale;

public class XSaleEvent {
    private XSale xSale;

    public XSale getxSale() {
        return xSale;
    }

    public XSaleEvent(XSale xSale) {
        this.xSale = xSale;
    }
}
