/*
 * Fetches the user's loyalty programs and reports true when one has the requested name, false when
 * none does, and null when the response has no body. The constructor is private and only the
 * Circus factory calls it, so only that program's answer is ever stored on the state machine.
 */
package se.vellador.pinchos.networking;

import java.io.IOException;
import java.util.List;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyProgram;
import se.vellador.pinchos.enduserclient.routes.LoyaltyProgramsInterface;

/**
 * Tells whether the user is a member of one loyalty program. The Circus result is stored on the
 * state machine, which announces a change.
 */
public class CheckProgramMembership extends AbstractApiWorker<Boolean> {
    private final String programName;

    public static CheckProgramMembership inTheCircus(boolean forceRefresh) {
        return new CheckProgramMembership(LoyaltyProgram.THE_CIRCUS, forceRefresh);
    }

    private CheckProgramMembership(String programName, boolean forceRefresh) {
        // forceRefresh passes -1 as the third argument instead of the inherited stdCacheAge.
        super(Boolean.class, programName, forceRefresh ? -1L : stdCacheAge);
        ObjectGraphHelper.inject(this);
        this.programName = programName;
    }

    @Override
    public Boolean doInBackgroundImpl() throws IOException {
        List<LoyaltyProgram> programs = ClientProvider.client().create(LoyaltyProgramsInterface.class).getMyLoyaltyPrograms().execute().body();
        if (programs == null) {
            // Null rather than false, so a missing body is not read as non-membership. ApiTask
            // turns a null entity from a non-Void worker into a failure.
            return null;
        }
        for (LoyaltyProgram program : programs) {
            // Compared with equals on the wanted name, so a program with a null name never
            // matches. For example, [other, THE_CIRCUS] gives true and an empty list gives false.
            if (programName.equals(program.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPostExecuteImpl(Boolean member) {
        if (LoyaltyProgram.THE_CIRCUS.equals(programName)) {
            Platform.getStateMachine().setInTheCircus(member);
        }
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
