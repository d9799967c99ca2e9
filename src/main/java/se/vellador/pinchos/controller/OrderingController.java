/*
 * Drives the ordering flow from bus events. An order request is checked for a registered user,
 * then an x-sale offer is fetched and shown through the OrderingCoordinator. The order is placed
 * once the offer is dismissed, missing or unusable, or fails to load. The controller receives
 * events only while it is registered on the bus: it registers when MainActivity resumes and
 * unregisters when it pauses. Order placement reads the billable and table code from the platform
 * state machine, and its failures come back through the ErrorHandler methods as OrderFailedEvent.
 */
package se.vellador.pinchos.controller;

import android.app.Activity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.XSaleTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.XSaleEvent;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.coordinator.OrderingCoordinator;
import se.vellador.pinchos.enduserclient.model.XSale;
import se.vellador.pinchos.event.OrderBillableToBillRequestEvent;
import se.vellador.pinchos.event.ProformaBillableRequestEvent;
import se.vellador.pinchos.event.ShowOrderRequestEvent;
import se.vellador.pinchos.model.ProductDetailViewModel;
import se.vellador.pinchos.model.XSaleBehaviourModel;

public class OrderingController implements AppActivityState.AppStateListener, ErrorHandler {

    @Inject
    protected Bus bus;

    OrderingCoordinator coordinator;

    public OrderingController() {
        // Injection runs before registering for app state callbacks, since onAppResumed and
        // onAppPaused dereference bus.
        ObjectGraphHelper.inject(this);
        AppActivityState.registerListener(this);
        coordinator = new OrderingCoordinator();
    }

    @Subscribe
    public void onShowOrderRequest(ShowOrderRequestEvent event){

        coordinator.restart();

    }

    @Subscribe
    public void onOrderBillableToBillRequest(final OrderBillableToBillRequestEvent event) {

        // Without a registered user, the original event is wrapped in a LoginRequestEvent instead
        // of being handled, so nothing is ordered here.
        if(!Platform.getStateMachine().hasRegisteredUser()){
            bus.post(new LoginRequestEvent(event));
        }
        else{

            Billable billable = event.getBillable();


            // A null billable, or one with no orderable items, is silently ignored: no
            // OrderStartedEvent is posted and no x-sale is fetched.
            if(billable != null && billable.getOrderableCount() > 0) {

                bus.post(new OrderStartedEvent());

                fetchXSale(billable, event.getTableCode());
            }
        }

    }

    @Subscribe
    public void onProformaBillableRequestEvent(final ProformaBillableRequestEvent event) {

        if(!Platform.getStateMachine().hasRegisteredUser()){

            bus.post(new LoginRequestEvent(event));

        }
        else{

            // Unlike placeOrder, this task uses the billable and table code carried by the event,
            // and no error handler is attached to its run.
            OrderTask task = new OrderTask(event.getBillable(),
                    event.getTableCode(),
                    null,
                    null,  true, event.useBonus());

            Runner.run(task);
        }

    }

    private void fetchXSale(Billable billable, String tableCode) {

        XSaleTask task = new XSaleTask(billable,tableCode);

        // Either failure falls back to placing the order directly, so an unavailable x-sale does
        // not block the order.
        Runner.run(task, new ErrorHandler() {

            @Override
            public void onCommunicationError(ApiWorker worker, ComErrorException e) {

                placeOrder();
            }

            @Override
            public void onNetworkError(ApiWorker worker, Exception e) {

                placeOrder();
            }
        });
    }

    @Subscribe
    public void onXSale(final XSaleEvent event) {
        XSale xSale = event.getxSale();

        if (xSale == null) {
            placeOrder();
            return;
        }

        // Building either model can throw. In both caught cases the message is stored as "error:
        // ..." under the billable's "x-sale-presented" metadata, and the order is placed without
        // showing the offer.
        try {
            ProductDetailViewModel model = new ProductDetailViewModel(xSale);

            XSaleBehaviourModel behaviourModel =
                    new XSaleBehaviourModel(xSale.getAcceptButton(), xSale.getRejectButton());

            coordinator.presentXSale(model, behaviourModel);
        } catch (IllegalArgumentException e) {
            String message = "error: " + e.getMessage();
            Platform.getStateMachine().getBillable().updateMetaData("x-sale-presented", message);
            placeOrder();

        } catch (IllegalStateException e) {
            String message = "error: " + e.getMessage();
            Platform.getStateMachine().getBillable().updateMetaData("x-sale-presented", message);

            placeOrder();
        }
    }

    @Subscribe
    public void onXSaleDismissed(XSaleDismissedEvent event){
        placeOrder();
    }

    @Subscribe
    public void onBillableUpdated(BillableUpdatedEvent event){
        // A null coordinator state means no ordering flow is active, so the update is ignored.
        // Otherwise a billable that drops to zero orderable items closes the flow.
        if(coordinator.getState() != null) {
            if (event.getBillable().getOrderableCount() == 0) {
                coordinator.finish();
            }
        }
    }

    @Subscribe
    public void onAbort(AbortedEvent event){

        // Aborts of any other FlowType leave the coordinator untouched.
        if(event.getType() == FlowType.Order){
            coordinator.finish();
        }
    }

    private void placeOrder() {
        Billable billable = Platform.getStateMachine().getBillable();
        OrderTask orderTask = new OrderTask(billable
                , Platform.getStateMachine().getTableCode()
                , null);

        // Setting this controller as the runner's error listener routes failures to
        // onCommunicationError or onNetworkError, which both post OrderFailedEvent.
        Runner runner = new Runner<>(orderTask);
        runner.errorListener = this;
        runner.execute();
    }

    @Override
    public void onCommunicationError(ApiWorker worker, ComErrorException e) {
        bus.post(new OrderFailedEvent());
    }

    @Override
    public void onNetworkError(ApiWorker worker, Exception e) {
        bus.post(new OrderFailedEvent());
    }

    /**
     * Only MainActivity's lifecycle changes the bus registration; the callbacks do nothing for
     * other activities.
     */
    public boolean isThisMyActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    @Override
    public void onActivityWillStop(Activity activity) {

    }

    @Override
    public void onAppResumed(Activity activity) {
        if(isThisMyActivity(activity)){
            bus.register(this);
        }
    }

    @Override
    public void onAppPaused(Activity activity) {

        if(isThisMyActivity(activity)){
            bus.unregister(this);
        }
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }

    /**
     * These are field-less marker events: OrderFailedEvent follows a failed placement,
     * OrderStartedEvent precedes the x-sale fetch, and XSaleDismissedEvent triggers placement.
     */
    public static class OrderFailedEvent {
    }

    public static class OrderStartedEvent {

    }

    public static class XSaleDismissedEvent {

    }
}
