/*
 * Keeps one shared LiveData list of the user's prepaid accounts, filled by refreshPrepaidAccounts.
 * The refresh runs FetchPrepaidAccountsTask through ApiTask, and the task calls
 * PaymentsInterface.getPrepaidAccounts. In the completion lambda the list is published first and
 * the caller's callback runs after it, so observers already hold the new list when the callback
 * fires.
 */
package se.vellador.pinchos.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PrepaidAccount;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;
import se.vellador.pinchos.networking.ApiTask;

/**
 * The user's prepaid accounts (gift card balances). A failed refresh keeps the last list.
 */
public class PrepaidAccountsRepository {

    private static PrepaidAccountsRepository instance;

    /**
     * Has no value, so getValue returns null, until the first successful refresh.
     */
    private final MutableLiveData<List<PrepaidAccount>> currentPrepaidAccounts = new MutableLiveData<>();

    /**
     * Created on the first call; every later call returns the same object, so all callers share
     * one LiveData.
     */
    public static PrepaidAccountsRepository getInstance() {
        if (instance == null) {
            instance = new PrepaidAccountsRepository();
        }
        return instance;
    }

    public LiveData<List<PrepaidAccount>> currentPrepaidAccounts() {
        return currentPrepaidAccounts;
    }

    public void refreshPrepaidAccounts(ApiTask.Callback<List<PrepaidAccount>> callback) {
        new ApiTask<>(new FetchPrepaidAccountsTask(), result -> {
            try {
                // If result.get() throws, setValue is skipped and the previous list stays.
                // LiveData.setValue itself must run on the main thread.
                currentPrepaidAccounts.setValue(result.get());
            } catch (Throwable ignored) {
            }
            // Runs for success and failure alike, always after the LiveData step.
            callback.onResult(result);
        }).execute();
    }

    static class FetchPrepaidAccountsTask extends AbstractApiWorker<List<PrepaidAccount>> {

        @SuppressWarnings("unchecked")
        FetchPrepaidAccountsTask() {
            // A generic class literal cannot be written, so the raw List.class is cast. The key
            // string and -1L go to AbstractApiWorker as they stand.
            super(PrepaidAccount.class, (Class<List<PrepaidAccount>>) (Class) List.class, "prepaidAccounts", -1L);
        }

        @Override
        public List<PrepaidAccount> doInBackgroundImpl() throws IOException {
            return ClientProvider.client().create(PaymentsInterface.class).getPrepaidAccounts().execute().body();
        }

        /**
         * Left empty because publishing is done in the ApiTask callback of refreshPrepaidAccounts.
         */
        @Override
        public void onPostExecuteImpl(List<PrepaidAccount> prepaidAccounts) {
        }

        @Override
        public boolean onError(ComErrorException e) {
            return false;
        }
    }
}
