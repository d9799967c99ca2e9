/*
 * Supplies app storage, the current bill model and an error handler to the Dagger 1 graph that
 * extends ApplicationModule, and lists the task and model classes that graph may inject. The
 * storage is built once per graph from the preferences file name given to the constructor. The
 * bill model is rebuilt on every request. The previous instance is taken off the Otto event bus,
 * and a new one is created for the state machine's current venue. The new one is then injected,
 * announced to the state machine and registered on the bus, and the field is left pointing at it.
 * The error handler is a new object per request.
 */
package se.rensavia.silentorder.app.platform.lib.module;

import com.squareup.otto.Bus;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.module.ApplicationModule;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AddDiscountCodeTask;
import se.rensavia.silentorder.app.platform.lib.com.CancelPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask;
import se.rensavia.silentorder.app.platform.lib.com.CheckPaymentStatusTask;
import se.rensavia.silentorder.app.platform.lib.com.ClearFavoriteVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.CreatePinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchActiveGoldenTicketsTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchAssortmentTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchEAuthStatusTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchJoinTheCircusTicketsClass;
import se.rensavia.silentorder.app.platform.lib.com.FetchLoyaltyInfo;
import se.rensavia.silentorder.app.platform.lib.com.FetchMeTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchMyGiftCardsTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchMyPinchogramsTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchNKITask;
import se.rensavia.silentorder.app.platform.lib.com.FetchNPSTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchOrdersTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchPinchogramTemplateTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchReceiptsTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchSingleReceiptTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchTheCircusSignupTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchUserMetaData;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueVariantTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueWithCallbackTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenuesTask;
import se.rensavia.silentorder.app.platform.lib.com.InitAppPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.InitEAuthTask;
import se.rensavia.silentorder.app.platform.lib.com.InitPinchogramPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.InviteFriendTask;
import se.rensavia.silentorder.app.platform.lib.com.LoginWithTokenTask;
import se.rensavia.silentorder.app.platform.lib.com.MultiSettleBillTask;
import se.rensavia.silentorder.app.platform.lib.com.OrderTask;
import se.rensavia.silentorder.app.platform.lib.com.RemovePaymentProfileTask;
import se.rensavia.silentorder.app.platform.lib.com.RequestLoginTokenBySmsTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.com.SendNPSTask;
import se.rensavia.silentorder.app.platform.lib.com.SendRatingTask;
import se.rensavia.silentorder.app.platform.lib.com.SetFavoriteVenueTask;
import se.rensavia.silentorder.app.platform.lib.com.SetPaymentPendingTask;
import se.rensavia.silentorder.app.platform.lib.com.SettleBillManuallyTask;
import se.rensavia.silentorder.app.platform.lib.com.SettleBillTask;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserMetaTask;
import se.rensavia.silentorder.app.platform.lib.com.UpdateUserTask;
import se.rensavia.silentorder.app.platform.lib.com.XSaleTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.error.PlatformErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.BillableUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.BillableImpl;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;
import se.rensavia.silentorder.app.platform.lib.util.AppStoragePrefs;
import se.rensavia.silentorder.app.platform.lib.view.RefreshListener;
import se.vellador.pinchos.enduserclient.model.Venue;

/**
 * complete false and addsTo ApplicationModule let these bindings rely on types from the parent
 * graph, such as the Bus looked up in provideBillable. library true lets provided types go unused
 * without error. The injects list here must stay in step with the key array that
 * PlatformModule$$ModuleAdapter passes to the graph.
 */
@Module(
		complete = false,
		library = true,
		addsTo = ApplicationModule.class,
		injects = {
					AppStorage.class,
					AppStoragePrefs.class,
					FetchOrdersTask.class,
					FetchMeTask.class,
					UpdateUserTask.class,
					OrderTask.class,
					RemovePaymentProfileTask.class,
					FetchVenueTask.class,
					RequestLoginTokenBySmsTask.class,
					Runner.class,
					StateMachine.class,
					LoginWithTokenTask.class,
					BillableImpl.class,
					Billable.class,
					RefreshListener.class,
					PlatformErrorHandler.class,
					InitEAuthTask.class,
					FetchEAuthStatusTask.class,
					FetchVenuesTask.class,
					FetchAssortmentTask.class,
					InviteFriendTask.class,
					SettleBillManuallyTask.class,
					FetchUnpaidOrdersTask.class,
					FetchLoyaltyInfo.class,
					SettleBillTask.class,
					InitAppPaymentTask.class,
					CheckPaymentStatusTask.class,
					CancelPaymentTask.class,
					XSaleTask.class,
					FetchNKITask.class,
					SendRatingTask.class,
					FetchReceiptsTask.class,
					FetchSingleReceiptTask.class,
					SetPaymentPendingTask.class,
					FetchPinchogramTemplateTask.class,
					FetchVenueWithCallbackTask.class,
					CreatePinchogramTask.class,
					InitPinchogramPaymentTask.class,
					FetchMyPinchogramsTask.class,
					MultiSettleBillTask.class,
					CheckForNewPinchogramsTask.class,
					FetchMyGiftCardsTask.class,
					FetchPinchogramTask.class,
					FetchTheCircusSignupTask.class,
					FetchActiveGoldenTicketsTask.class,
					FetchJoinTheCircusTicketsClass.class,
					UpdateUserMetaTask.class,
					FetchUserMetaData.class,
					FetchNPSTask.class,
					SendNPSTask.class,
					AddDiscountCodeTask.class,
				    FetchVenueVariantTask.class,
					SetFavoriteVenueTask.class,
					ClearFavoriteVenueTask.class
				}
)
public class PlatformModule {
	// File name handed to AppStoragePrefs; it is fixed for the module's lifetime.
	private final String prefsFile;
	// The most recent Billable handed out, kept so the next provideBillable call can unregister it
	// from the bus. It is null until the first call.
	private BillableImpl billable;
	
	// The module does nothing until the graph asks for a binding; the file name is only used once
	// AppStorage is first requested.
	public PlatformModule(String prefsFile) {
		this.prefsFile = prefsFile;
	}
	
	// @Singleton makes the graph keep the first result, so there is one AppStoragePrefs per graph
	// and later requests reuse it.
	@Provides @Singleton
	public AppStorage provideAppStorage() {
		AppStoragePrefs appStorage = new AppStoragePrefs(prefsFile);
		// Its fields are injected before it is returned, so its own dependencies are already set
		// when any caller first uses it.
		ObjectGraphHelper.inject(appStorage);
		return appStorage;
	}
	
	// There is no @Singleton, so every request for Billable runs this method again and replaces
	// the previous bill model.
	@Provides
	public Billable provideBillable() {
		
		// The bus is looked up from the shared graph on each call rather than being held in a
		// field.
		Bus mBus = ObjectGraphHelper.getObjectGraph().get(Bus.class);
		// Skipped on the first call, when no earlier instance exists. On later calls the old bill
		// model stops receiving bus events, so only the newest one keeps reacting to them.
		if(billable != null) {
			mBus.unregister(billable);
		}
		
		Venue v = Platform.getStateMachine().getVenue();
		// With no venue selected, the id is null and the bill model is created without a venue id.
		// A venue whose getId returns "42" gives new BillableImpl("42").
		final String id = v != null ? v.getId() : null;
		
		billable = new BillableImpl(id);
		
		// The new object is injected before it is announced or registered, so its dependencies are
		// in place before the state machine or the bus reach it.
		ObjectGraphHelper.inject(billable);

		// The state machine is told about the new bill model by a direct call, before bus
		// registration, so this update does not depend on the bus delivering it.
		Platform.getStateMachine().onBillableUpdated(new BillableUpdatedEvent(billable,true, false));
		// Registration comes last, so the object receives bus events only after it is fully set up
		// and announced.
		mBus.register(billable);
		return billable;
	}
	
	// Not a singleton, so each request yields a separate PlatformErrorHandler.
	@Provides
	public ErrorHandler provideErrorHandler() {
		return new PlatformErrorHandler();
	}

}
