/*
 * Starts discount-code requests from the platform state machine's current data. Both methods
 * return the ApiWorker from Runner.runAndReturn so callers can follow the request.
 */
package se.vellador.pinchos.viewmodel.payment;

import androidx.lifecycle.ViewModel;

import java.util.Date;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AddDiscountCodeTask;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.vellador.pinchos.com.RefreshTask;

public class DiscountViewModel extends ViewModel {
    public ApiWorker addDiscountCode(String discountCode) {
        // The task gets the current billable, venue node and bill date along with the entered
        // code.
        Billable billable = Platform.getStateMachine().getBillable();
        String venueNode = Platform.getStateMachine().getVenueNode();
        Date date = Platform.getStateMachine().getBillDate();
        return Runner.runAndReturn(new AddDiscountCodeTask(billable, venueNode, discountCode, date));
    }

    public ApiWorker clearDiscountCodes() {
        // Clears the codes in the state machine first, then starts a RefreshTask.
        Platform.getStateMachine().clearDiscountCodes();
        return Runner.runAndReturn(new RefreshTask(true));
    }
}
