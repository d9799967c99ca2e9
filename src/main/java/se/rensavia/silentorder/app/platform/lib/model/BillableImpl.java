/*
 * Holds the current bill as an insertion-ordered map from product id to line, changed by bus
 * events for adding, subtracting and clearing. Quantity changes all pass through updateOrderable,
 * which blocks edits during a take-away reservation, keeps or drops lines by rounded amount,
 * caches product names and notifies the platform state machine. Totals are priced against the
 * state machine's current assortment.
 */
package se.rensavia.silentorder.app.platform.lib.model;

import androidx.lifecycle.LiveData;

import com.example.bookingclient.model.Reservation;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.model.Orderable;
import se.rensavia.silentorder.app.platform.common.lib.model.Product;
import se.rensavia.silentorder.app.platform.common.lib.model.ProductAssortment;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.AddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillablePlacedEvent;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.DidAddProductToBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.DidSubtractProductFromBillableEvent;
import se.rensavia.silentorder.app.platform.lib.event.SubtractProductFromBillableEvent;
import se.vellador.pinchos.controller.TakeAwayController;
import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.event.ShowTakeAwayReservationChangeOrderEvent;
import se.vellador.pinchos.util.GetUtils;

public class BillableImpl implements Billable{

    /**
     * Package-visible so BillableImpl$$InjectAdapter can assign it; null until injection.
     */
    @Inject
    Bus bus;

    private String assortmentId;
    /**
     * One line per product id; insertion order defines the positions used by getOrderable(int).
     */
    private LinkedHashMap<String, Orderable> map = new LinkedHashMap<String, Orderable>();
    /**
     * Names cached when a line is stored or changed; entries stay after their line is removed.
     */
    private Map<String,String> orderableNames = new HashMap<>();
    private Map<String,String> metaData;

    public BillableImpl(String id)
    {
        assortmentId = id;
        metaData = new HashMap<>();
    }

    public static class OrderableImpl implements Orderable{

        private final String productId;
        private double amount;

        public OrderableImpl(String productId, double amount){
            this.productId = productId;
            this.amount = amount;
        }



        @Override
        public double amount() {
            return amount;
        }

        @Override
        public double addAmount(double amount) {
            this.amount = this.amount + amount;
            return this.amount;
        }



        @Override
        public String productId() {
            return productId;
        }
    }


    /**
     * Adds the delta to the product's line and returns that line, or null when nothing was stored.
     * Example: a line of 2 plus -1 becomes 1 and stays; another -1 makes 0, so the line is removed
     * and returned with amount 0.
     */
    @Override
    public Orderable updateOrderable(Orderable orderable) {

        // During a take-away reservation the bill is left unchanged; a change-order event is
        // posted and null returned.
        Reservation reservation = GetUtils.get(TakeAwayController.getInstance(), TakeAwayController::getReservation, LiveData::getValue);
        if(reservation != null){
            bus.post(new ShowTakeAwayReservationChangeOrderEvent(reservation));
            return null;
        }


        Orderable existingInBill = map.get(orderable.productId());

        Orderable orderableFinallyAdded = null;
        if (existingInBill != null ) {
            //Add the orderable
            double amount = existingInBill.addAmount(orderable.amount());
            // Adds 0.5 and then truncates toward zero: 0.4 gives 0 and -0.7 gives (int)(-0.2) = 0,
            // so both remove the line.
            int roundedAmount = (int) ((amount) + 0.5);
            if (roundedAmount <= 0) {
                orderableFinallyAdded = map.remove(existingInBill.productId());
            }
        }else{
            // A new line needs at least 0.5 to round to 1; negative deltas for products without a
            // line are ignored.
            if((int)((orderable.amount()) + 0.5) > 0)
            {
                map.put(orderable.productId(), orderable);
                existingInBill = orderable;
            }
        }

        //Save name for the product
        Product product = Platform.getStateMachine().getAssortment().getProduct(orderable.productId());
        boolean properAdd = (map.get(orderable.productId()) != null);
        if(properAdd && product != null){
            if(product.getName() != null){
                orderableNames.put(orderable.productId(),product.getName());
            }
        }


        // Also fires when the line was just removed; a rejected new product sends nothing.
        if(existingInBill != null)
            Platform.getStateMachine().onBillableUpdated(new BillableUpdatedEvent(this, false, false, existingInBill));

        if(orderableFinallyAdded != null)
            return orderableFinallyAdded;
        return existingInBill;
    }

    /**
     * Steps the iterator index times in insertion order; out-of-range indexes return null first.
     */
    @Override
    public Orderable getOrderable(int index) {
        if (index<0 || index >= map.size())
            return null;
        Iterator<Map.Entry<String, Orderable>> entrySetIterator = map.entrySet().iterator();

        for (int  i = 0;i!=index;i++)
        {
            if (!entrySetIterator.hasNext())
                break;
            entrySetIterator.next();
        }
        Map.Entry<String, Orderable> entry = entrySetIterator.next();
        return  entry.getValue();
    }

    @Override
    public Orderable getOrderable(String productId) {
        return map.get(productId);
    }

    /**
     * Null or empty input sends no event; ids without a line are ignored, and one event covers the
     * whole batch.
     */
    @Override
    public void clearOrderables(Set<String> productIdsToRemove) {
        if(productIdsToRemove == null || productIdsToRemove.isEmpty())
            return;

        for(String productId : productIdsToRemove){
            clearOrderable(productId);
        }
        Platform.getStateMachine().onBillableUpdated(new BillableUpdatedEvent(this, false, false));
    }

    private Orderable clearOrderable(String productId){
        return map.remove(productId);
    }


    @Override
    public int getOrderableCount() {
        return map.size();
    }

    /**
     * Sums price times amount over lines whose product is in the assortment; for example, 2 at 30
     * plus 1 at 15 gives 75. No assortment or no priced line yields an empty Money.
     */
    @Override
    public Money getTotal() {
        ProductAssortment assortment = Platform.getStateMachine().getAssortment();
        if(assortment == null)
            return new Money();
        Money total = null;
        for(Map.Entry<String,Orderable> orderableEntry : map.entrySet()){
            Product product = assortment.getProduct(orderableEntry.getKey());
            if(product != null){
                if(total == null ) {
                    total = Money.multiply(product.getPrice(),orderableEntry.getValue().amount());
                }else{
                    total = Money.add(total,Money.multiply(product.getPrice(),orderableEntry.getValue().amount()));
                }
            }
        }
        if(total == null)
            return new Money();
        return total;
    }

    @Override
    public void updateMetaData(String name, String value) {
        metaData.put(name,value);
    }

    @Override
    public Map<String, String> getMetaData() {
        return metaData;
    }

    @Override
    public String getOrderableName(Orderable orderable) {
        return  orderableNames.get(orderable.productId());
    }

    /**
     * Live key view: removals through it drop lines, and after onClearBillable swaps the map it
     * still shows the old one.
     */
    @Override
    public Set<String> getOrderableIds() {
        return map.keySet();
    }

    /**
     * The posted event carries the bill's line with its summed amount, not the delta; a null
     * result posts nothing.
     */
    @Subscribe
    public void onAddToBillable(AddProductToBillableEvent addProductToBillableEvent)
    {


        Orderable orderable = new OrderableImpl(addProductToBillableEvent.getProductId(),
                addProductToBillableEvent.getAmount());
        orderable  = updateOrderable(orderable);
        if(orderable != null) {
            bus.post(new DidAddProductToBillableEvent(orderable));
        }
    }

    @Subscribe
    public void onSubtractFromBillable(SubtractProductFromBillableEvent subtractProductFromBillableEvent)
    {
        // Negates the amount so updateOrderable subtracts it; emptying a line still posts,
        // carrying the removed line.
        Orderable orderable = new OrderableImpl(subtractProductFromBillableEvent.getProductId(),-subtractProductFromBillableEvent.getAmount());
        orderable  = updateOrderable(orderable);
        if(orderable != null) {
            bus.post(new DidSubtractProductFromBillableEvent(orderable));
        }
    }

    @Subscribe
    public void onClearBillable(ClearBillableEvent clearBillableEvent)
    {
        // A new map, not a clear; orderableNames and metaData are kept.
        map = new LinkedHashMap<>();
        Platform.getStateMachine().onBillableUpdated(new BillableUpdatedEvent(this, false, false));
    }

    @Subscribe
    public void onBillablePlaced(BillablePlacedEvent billablePlacedEvent)
    {
       // Looks up the Billable binding and discards it; the bill is unchanged.
       ObjectGraphHelper.getObjectGraph().get(Billable.class);
    }

    public void onAssortmentUpdated(AssortmentUpdatedEvent assortmentUpdatedEvent){
        String newAssortmentId = assortmentUpdatedEvent.getAssortment().getId();
        if(assortmentId != null && !newAssortmentId.equals(assortmentId) && map.size() > 0)
        {
            map.clear();
            Platform.getStateMachine().onBillableUpdated(new BillableUpdatedEvent(this,true,false));
        }

        assortmentId = newAssortmentId;

        // Collected first, since removing during entry-set iteration would throw
        // ConcurrentModificationException.
        List<Orderable> productToRemoveFromBillable = new ArrayList<Orderable>();
        for(Map.Entry<String,Orderable> entry: map.entrySet()) {
            Product product = assortmentUpdatedEvent.getAssortment().getProduct(entry.getKey());
            if(product == null) {
                productToRemoveFromBillable.add(entry.getValue());
            }
        }

        for(Orderable orderable : productToRemoveFromBillable) {
            map.remove(orderable.productId());
        }
        Orderable[] ordersRemovedFromAssortment = productToRemoveFromBillable.toArray(new Orderable[productToRemoveFromBillable.size()]);

        if(ordersRemovedFromAssortment.length > 0){
            Platform.getStateMachine().onBillableUpdated(new BillableUpdatedEvent(this,false,true,ordersRemovedFromAssortment));
        }

    }

    /**
     * Empty marker; its type alone triggers onClearBillable.
     */
    public static class ClearBillableEvent {

    }
}
