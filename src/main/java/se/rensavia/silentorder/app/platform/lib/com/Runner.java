/*
 * Runs one ApiWorker and routes its outcome. doInBackground calls the worker and stores a
 * communication error or an I/O or JSON error in fields. onPostExecute then reads those fields to
 * notify the handlers, pass the result to the worker or start a retry, and post a TaskDoneEvent on
 * the Bus. Retries and reruns build a new Runner around the same worker.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.moshi.JsonDataException;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.app.platform.lib.event.UserUpdatedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;

/**
 * Very simple request runner. Use for simple request scenarios.
 */

public class Runner<T> extends VoidRepeateableAsyncTask<T> {

    /**
     * Optional extra listener; when it is non-null it is notified before errorHandler for network
     * and communication errors.
     */
    public ErrorHandler errorListener;
    @Inject
    protected ErrorHandler errorHandler;
    @Inject
    protected Bus bus;

    private ApiWorker<T> worker;

    private ComErrorException error;
    private Exception ioError;

    public ApiWorker<T> getWorker() {
        return worker;
    }

    public static <T> void run(ApiWorker<T> work) {
        new Runner<T>(work).execute();
    }

    /**
     * Returns the worker as soon as execute() returns, without waiting for a result, so the caller
     * keeps a typed reference to it.
     */
    public static <T extends ApiWorker<V>, V> T runAndReturn(T work) {
        new Runner<V>(work).execute();
        return work;
    }

    public static <T> void run(ApiWorker<T> work, ErrorHandler errorHandler) {
        new Runner<T>(work, errorHandler).execute();
    }

    public Runner(ApiWorker<T> work) {
        worker = work;
        ObjectGraphHelper.inject(this);
    }

    /**
     * Injecting first lets the supplied handler replace the injected one.
     */
    public Runner(ApiWorker<T> work, ErrorHandler errorHandler) {
        worker = work;
        ObjectGraphHelper.inject(this);
        this.errorHandler = errorHandler;
    }

    @Override
    protected T doInBackground(Void... params) {
        T res = null;
        try {
            res = worker.doInBackground();
        } catch (ComErrorException e) {
            // If the worker accepts the cache, the error is dropped and the cached entity becomes
            // the result.
            if (worker.onErrorUseCache(e)) {
                res = worker.getCachedEntity();
            } else {
                error = e;
            }
        } catch (IOException e) {
            ioError = e;
        } catch (JsonDataException jde) {
            ioError = jde;
        }
        return res;
    }

    @Override
    protected final void onPostExecute(T object) {
        // True means a retry was started, so this run posts no TaskDoneEvent and the retry posts
        // its own.
        if (handleComError()) {
            return;
        }
        if (handleIOErrorError()) {
            bus.post(new TaskDoneEvent(worker));
            return;
        }
        // A null result reaches onPost only for workers whose entity class is Void.
        if (object != null || worker.entityClass().equals(Void.class)) {
            worker.onPost(object);
        }
        bus.post(new TaskDoneEvent(worker));
    }

    private boolean handleIOErrorError() {
        if (ioError != null) {
            if (errorListener != null) {
                errorListener.onNetworkError(worker, ioError);
            }
            errorHandler.onNetworkError(worker, ioError);
        }
        return ioError != null;
    }

    private boolean handleComError() {
        if (error == null) {
            return false;
        }
        // A logged-out error updates the login state and skips both onError and the handlers.
        if (isLoggedOut(error)) {
            Platform.getStateMachine().setUserLoggedInState(false);
            return false;
        }
        if (worker.onError(error)) {
            new Runner<T>(worker, errorHandler).execute();
            return true;
        } else {
            if (errorListener != null) {
                errorListener.onCommunicationError(worker, error);
            }
            errorHandler.onCommunicationError(worker, error);
        }
        return false;
    }

    private boolean isLoggedOut(ComErrorException exception) {
        // Since && binds tighter than ||, any 401 counts as logged out, while a 404 counts only
        // with an SO error of NO_SESSION.
        return exception.getCode() == 401 || exception.getCode() == 404
                && exception.getSoError() != null && exception.getSoError().toEnum() == SOErrorEnum.NO_SESSION;
    }

    @Subscribe
    public void onUserUpdated(UserUpdatedEvent event) {
        // Unregisters before rerunning. The new Runner uses the injected handler, not a handler
        // passed in earlier, and it does not carry over errorListener.
        bus.unregister(this);
        new Runner<T>(worker).execute();
    }
}
