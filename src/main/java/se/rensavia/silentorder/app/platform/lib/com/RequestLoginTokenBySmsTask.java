/*
 * Requests a login token for a phone number from the access-token endpoint and, when the server
 * answers with a 2xx status, posts AccessTokenAcquiredEvent carrying the number. Unlike the other
 * tasks here, it returns the whole Retrofit Response rather than its body, so success is judged by
 * the status code. The bus is filled by injection at construction through the companion adapter.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.AccessTokenAcquiredEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.TokenPhoneRequest;
import se.vellador.pinchos.enduserclient.routes.AccessTokenInterface;

public class RequestLoginTokenBySmsTask extends AbstractApiWorker<Response<ResponseBody>> {
    @Inject protected Bus bus;

    private final String phoneNumber;

    public RequestLoginTokenBySmsTask(String phoneNumber) {
        // Response.class is cast through Class<?> because Java has no class literal for
        // Response<ResponseBody>.
        super((Class<Response<ResponseBody>>) (Class<?>) Response.class, -1);
        this.phoneNumber = phoneNumber;
        ObjectGraphHelper.inject(this);
    }

    @Override
    public Response<ResponseBody> doInBackgroundImpl() throws IOException {
        AccessTokenInterface ifc = ClientProvider.client().create(AccessTokenInterface.class);
        TokenPhoneRequest r = new TokenPhoneRequest();
        r.setNumber(phoneNumber);
        // Returns the Response itself, so a non-2xx reply still reaches onPostExecuteImpl instead
        // of becoming null.
        return ifc.requestSecureLoginTokenByPhone(r).execute();
    }

    @Override
    public void onPostExecuteImpl(Response<ResponseBody> responseResponse) {
        // A null or non-2xx response posts nothing, so listeners only hear about requests the
        // server accepted.
        if (responseResponse!=null && responseResponse.isSuccessful()) {
            bus.post(new AccessTokenAcquiredEvent(phoneNumber));
        }
    }

    @Override public boolean onError(ComErrorException cEx) {
        return false;
    }
}
