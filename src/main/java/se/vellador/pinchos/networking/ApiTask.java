package se.vellador.pinchos.networking;

import com.squareup.moshi.JsonDataException;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.VoidRepeateableAsyncTask;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.event.TaskDoneEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.util.Result;

/**
 * Runs one worker like Runner does (the worker's own onPost, the error handler, TaskDoneEvent) and
 * also hands the outcome to its callbacks as a Result. A Void worker succeeds with null; any other
 * worker fails when it delivers no entity.
 */
public class ApiTask<T> extends VoidRepeateableAsyncTask<T> {

    public interface Callback<T> {
        void onResult(Result<T> result);
    }

    @Inject
    protected Bus bus;
    @Inject
    protected ErrorHandler errorHandler;

    private final ApiWorker<T> worker;
    private final List<Callback<T>> callbacks = new ArrayList<>();
    private boolean useDefaultErrorHandler = true;
    private boolean cancelled = false;
    private Result<T> result;

    private Exception error;

    @SafeVarargs
    public ApiTask(ApiWorker<T> worker, Callback<T>... callbacks) {
        this.worker = worker;
        if (callbacks != null) {
            this.callbacks.addAll(Arrays.asList(callbacks));
        }
        ObjectGraphHelper.inject(this);
    }

    public ApiWorker<T> getWorker() {
        return worker;
    }

    /**
     * A callback registered after the task finished gets the result at once.
     */
    public void registerObserver(Callback<T> callback) {
        if (result != null) {
            callback.onResult(result);
        } else {
            callbacks.add(callback);
        }
    }

    /**
     * With false, failures only reach the callbacks.
     */
    public void setUseDefaultErrorHandler(boolean useDefaultErrorHandler) {
        this.useDefaultErrorHandler = useDefaultErrorHandler;
    }

    /**
     * The request may still complete, but neither the worker nor the callbacks hear of it.
     */
    public void cancel() {
        cancelled = true;
        cancel(false);
    }

    @Override
    protected T doInBackground(Void... params) {
        T res = null;
        try {
            res = worker.doInBackground();
        } catch (ComErrorException e) {
            if (worker.onErrorUseCache(e)) {
                res = worker.getCachedEntity();
            } else {
                error = e;
            }
        } catch (IOException e) {
            error = e;
        } catch (JsonDataException jde) {
            error = jde;
        }
        return res;
    }

    @Override
    protected void onPostExecute(T object) {
        if (cancelled) {
            return;
        }
        if (error == null) {
            boolean isVoid = worker.entityClass().equals(Void.class);
            if (object != null || isVoid) {
                worker.onPost(object);
            }
            result = isVoid ? Result.success(object) : Result.fromOptional(object);
        } else {
            handleError();
            result = Result.failure(error);
        }
        for (Callback<T> callback : new ArrayList<>(callbacks)) {
            callback.onResult(result);
        }
        bus.post(new TaskDoneEvent(worker));
    }

    private void handleError() {
        if (error instanceof ComErrorException) {
            ComErrorException comError = (ComErrorException) error;
            // Same rule as Runner: the session is gone, so only the login state is cleared.
            if (comError.getCode() == 401 || comError.getCode() == 404
                    && comError.getSoError() != null && comError.getSoError().toEnum() == SOErrorEnum.NO_SESSION) {
                Platform.getStateMachine().setUserLoggedInState(false);
                return;
            }
            worker.onError(comError);
            if (useDefaultErrorHandler) {
                errorHandler.onCommunicationError(worker, comError);
            }
        } else if (useDefaultErrorHandler) {
            errorHandler.onNetworkError(worker, error);
        }
    }
}
