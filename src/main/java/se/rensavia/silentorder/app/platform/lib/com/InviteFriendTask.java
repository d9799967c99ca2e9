/*
 * Sends a loyalty program invitation to a phone number. The constructor builds the
 * LoyaltyProgramInvitation from the mobile number and the program name. The background step posts
 * it through the loyalty programs API, and on completion a UserInvitedToLoyaltyProgramEvent goes
 * out on the bus.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.UserInvitedToLoyaltyProgramEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.LoyaltyProgramInvitation;
import se.vellador.pinchos.enduserclient.routes.LoyaltyProgramsInterface;

public class InviteFriendTask extends AbstractApiWorker<LoyaltyProgramInvitation> {

    private final LoyaltyProgramInvitation invitation;
    @Inject
    protected Bus bus;

    /**
     * Injection runs first so bus is ready for post-execution; mobile goes to setPhone and name
     * goes to setLoyaltyProgramName.
     */
    public InviteFriendTask(String mobile, String name) {
        super(LoyaltyProgramInvitation.class, -1L);
        ObjectGraphHelper.inject(this);
        invitation = new LoyaltyProgramInvitation();
        invitation.setLoyaltyProgramName(name);
        invitation.setPhone(mobile);
    }


    @Override
    public LoyaltyProgramInvitation doInBackgroundImpl() throws IOException {
        LoyaltyProgramsInterface api = ClientProvider.client().create(LoyaltyProgramsInterface.class);
        return api.inviteUser(invitation).execute().body();
    }

    @Override
    public void onPostExecuteImpl(LoyaltyProgramInvitation loyaltyProgramInvitation) {
        // The event carries the phone from the locally built invitation, not from the server's
        // reply, which is not read.
        bus.post(new UserInvitedToLoyaltyProgramEvent(invitation.getPhone()));
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
