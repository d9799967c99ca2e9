/*
 * Removes a payment profile from the current user by the profile's id. The server returns the
 * updated user, which is passed directly to the platform state machine as a UserUpdatedEvent; no
 * bus event is posted.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.UsersInterface;

public class RemovePaymentProfileTask extends AbstractApiWorker<User> {
    private PaymentProfile paymentProfile;

    public RemovePaymentProfileTask(PaymentProfile paymentProfile) {
        super(User.class, -1);
        this.paymentProfile = paymentProfile;
        ObjectGraphHelper.inject(this);
    }

    @Override public User doInBackgroundImpl() throws IOException {
        UsersInterface ifc = ClientProvider.client().create(UsersInterface.class);
        // The profile's id is read when the request runs, so a null profile fails here rather than
        // in the constructor.
        Response<User> res = ifc.removePaymentProfile(paymentProfile.getId()).execute();
        // With Retrofit, a non-2xx reply yields a null body.
        return res.body();
    }

    @Override
    public void onPostExecuteImpl(User user) {
        // The user is passed as returned, including null, and the state machine's handler is
        // called directly instead of through the bus.
        Platform.getStateMachine().onUserUpdated(new UserUpdatedEvent(user));
    }

    @Override public boolean onError(ComErrorException cEx) {
        return false;
    }
}
