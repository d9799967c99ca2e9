/*
 * Settles a list of payment transactions for one venue in a single request and reports the outcome
 * through app state and the Otto bus. The constructor stores the venue and list and has the bus
 * filled by injection; the companion inject adapter sets the bus field and then injects the
 * AbstractApiWorker members. doInBackgroundImpl returns the server's list, which onPostExecuteImpl
 * receives. A non-empty list clears the unpaid-bills flag and posts PaymentSuccess.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.PaymentSuccess;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

public class MultiSettleBillTask extends AbstractApiWorker<List<PaymentTransaction>> {
    @Inject Bus bus;

    String venueId;
    List<PaymentTransaction> paymentTransactions;

    public MultiSettleBillTask(String venueId, List<PaymentTransaction> paymentTransactions) {
        // Java has no class literal for a parameterized type, so List.class is cast through
        // Class<?> to Class<List<PaymentTransaction>>, and the element class
        // PaymentTransaction.class is passed separately.
        super(PaymentTransaction.class, (Class<List<PaymentTransaction>>) (Class<?>) List.class, "multiSettleTransactions", -1);
        // Injection runs before the fields are set, and it must run at construction because
        // onPostExecuteImpl posts on bus.
        ObjectGraphHelper.inject(this);
        this.paymentTransactions = paymentTransactions;
        this.venueId = venueId;
    }

    @Override
    public List<PaymentTransaction> doInBackgroundImpl() throws IOException {
        // Creates the payments route from the shared client on each run and calls it
        // synchronously. With Retrofit, body() is null for a non-2xx reply, and a network failure
        // throws IOException out of this method.
        return ClientProvider.client().create(PaymentsInterface.class).multiSettle(venueId, paymentTransactions).execute().body();

    }

    @Override
    public void onPostExecuteImpl(List<PaymentTransaction> paymentTransaction) {
        // A null or empty reply means nothing was settled, so the unpaid flag and listeners are
        // left alone. For example, an empty list from the server posts no event.
        if (paymentTransaction != null && !paymentTransaction.isEmpty()) {
            StateController.setUnpaidBills(false);
            bus.post(new PaymentSuccess(paymentTransaction));
        }
    }

    @Override public boolean onError(ComErrorException e) { return false; }

    public static class Success {
        List<PaymentTransaction> paymentTransactions;

        public Success(List<PaymentTransaction> paymentTransactions) {
            this.paymentTransactions = paymentTransactions;
        }

        public List<PaymentTransaction> getPaymentTransactions() {
            return paymentTransactions;
        }
    }
}
