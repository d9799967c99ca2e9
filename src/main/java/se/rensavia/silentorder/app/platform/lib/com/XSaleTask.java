/*
 * Fetches cross-sale suggestions for the current order and posts at most one of them on the event
 * bus as an XSaleEvent. After the request, onPostExecuteImpl keeps only suggestions whose product
 * exists in the state machine's assortment and carries none of the allergens listed in the
 * allergen warn settings. It posts the first remaining suggestion and records that suggestion's
 * type on the current billable. Each path that finds nothing to show posts an XSaleEvent holding
 * null.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.XSaleEvent;
import se.vellador.pinchos.enduserclient.model.Allergen;
import se.vellador.pinchos.enduserclient.model.XSale;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;

@SuppressWarnings("unchecked")
public class XSaleTask extends AbstractOrderTask<List<XSale>> {

    public XSaleTask(Billable billable, String organisationId) {
        // Generic class literals do not exist, so List.class is cast through a raw Class, with
        // XSale.class given as the element type.
        super(XSale.class, (Class<List<XSale>>) (Class) List.class, "", billable, organisationId, null);
    }

    @Override
    public List<XSale> doInBackgroundImpl() throws IOException {
        OrdersInterface ordersInterface = ClientProvider.client().create(OrdersInterface.class);
        // Uses the order field inherited from AbstractOrderTask as the request body.
        return ordersInterface.getXSale(order).execute().body();
    }

    @Override
    public void onPostExecuteImpl(List<XSale> xsales) {

        // A null event is still posted, so listeners always hear back once the request has
        // finished.
        if(xsales == null || xsales.isEmpty()){
            bus.post(new XSaleEvent(null));
            return;
        }

        ProductAssortment assortment = Platform.getStateMachine().getAssortment();

        if(assortment == null){
            bus.post(new XSaleEvent(null));
            return;
        }


        List<XSale> xsalesForBillables = new ArrayList<>();

        for(XSale xSale : xsales){
            // Suggestions whose product id is not in the current assortment are dropped silently.
            Product product = assortment.getProduct(xSale.getProductId());
            if( product != null ){
                if(!shouldWarnForProduct(product))
                    xsalesForBillables.add(xSale);
            }
        }

        if(xsalesForBillables.isEmpty()){
            bus.post(new XSaleEvent(null));
            return;
        }

        // The server's order decides the result: for [A with a warned allergen, B, C], A is
        // filtered out and B is presented.
        XSale xSale = xsalesForBillables.get(0);

        Billable billable = Platform.getStateMachine().getBillable();
        // The presented type is stored as billable metadata only when a current billable exists.
        if(billable != null && xSale != null)
            billable.updateMetaData("x-sale-presented", xSale.getType());

        bus.post(new XSaleEvent(xSale));
    }

    /**
     * Returns true at the first allergen id found in the warn list. For allergens [gluten, nuts]
     * and a warn list of [nuts], it returns true on the second item.
     */
    public boolean shouldWarnForProduct(Product product){
        boolean shouldWarn = false;
        List<String> filterAll = Platform.getStateMachine().getAllergenSettings().getWarn();
        List<Allergen> allergenList = product.getAllergens();
        // A product with no allergen list is treated as safe to present.
        if(allergenList == null) return false;
        for(Allergen allergen : allergenList){
            String allergenKey = allergen.getId();
            if(filterAll.contains(allergenKey)) {
                shouldWarn = true;
                break;
            }
        }
        return shouldWarn;
    }

}
