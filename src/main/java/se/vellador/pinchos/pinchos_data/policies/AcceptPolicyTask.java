/*
 * Background API worker that sends a policy type and version to the accept-policy route. It can be
 * built from a Policy object or from raw strings, and it takes no action after success or on
 * error.
 */
package se.vellador.pinchos.pinchos_data.policies;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Policy;
import se.vellador.pinchos.enduserclient.routes.PolicyInterface;

/**
 * Tells the backend that the user accepted a certain version of a policy.
 */
public class AcceptPolicyTask extends AbstractApiWorker<Void> {

    private String policyType;
    private String policyVersion;

    public AcceptPolicyTask(Policy toBeAccepted) {
        // Concatenating with an empty string turns the version into text; for example, 3 becomes
        // "3".
        this(toBeAccepted.getPolicyType(), toBeAccepted.getVersion() + "");
    }

    public AcceptPolicyTask(String policyType, String version) {
        super(Void.class, "", -1);
        this.policyType = policyType;
        // A null version is sent as "latest".
        this.policyVersion = (version != null) ? version : "latest";
    }


    @Override
    public Void doInBackgroundImpl() throws IOException {
        // Blocking execute() call whose Void body is passed on to onPostExecuteImpl, which does
        // nothing with it.
        return ClientProvider.client().create(PolicyInterface.class).acceptPolicy(policyType, policyVersion).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void aVoid) {

    }

    @Override
    public boolean onError(ComErrorException aError) {
        // Errors get no handling here; the method always returns false.
        return false;
    }
}
