package se.vellador.pinchos.com;

import java.io.IOException;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.FetchUnpaidOrdersTask;
import se.vellador.pinchos.enduserclient.model.Order;

/**
 * Fetches the unpaid orders only for a logged-in user. Without one no request is made and the
 * task ends without a result.
 */
public class GuardedFetchUnpaidOrdersTask extends FetchUnpaidOrdersTask {

    public GuardedFetchUnpaidOrdersTask(String venueId, boolean useLoyalty, boolean refresh) {
        super(venueId, useLoyalty, null, refresh);
    }

    @Override
    public List<Order> doInBackgroundImpl() throws IOException {
        if (!Platform.getStateMachine().getUserLoggedInState()) {
            return null;
        }
        return super.doInBackgroundImpl();
    }
}
