package se.vellador.pinchos.com;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.CompositeTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchMeTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.rensavia.silentorder.app.platform.lib.com.FetchVenueTask;
import se.rensavia.silentorder.app.platform.lib.model.StateMachine;

/**
 * Refreshes what the current screen shows: the current venue with its menu, and for a logged-in
 * user the user and the unpaid orders at that venue. What to fetch is decided when the task is
 * built.
 */
public class RefreshTask extends CompositeTask {

    public RefreshTask(boolean forceRefresh) {
        super();
        StateMachine stateMachine = Platform.getStateMachine();
        String venueId = stateMachine.getVenueId();
        if (venueId != null) {
            addWorker(new FetchVenueTask(venueId, forceRefresh));
        }
        if (stateMachine.getUserLoggedInState()) {
            addWorker(new FetchMeTask(forceRefresh));
            if (venueId != null) {
                addWorker(new FetchUnpaidOrdersTask(venueId, stateMachine.getUseLoyalty(), null, forceRefresh));
            }
        }
    }
}
