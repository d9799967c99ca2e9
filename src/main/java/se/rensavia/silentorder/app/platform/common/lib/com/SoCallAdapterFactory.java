/*
 * Retrofit asks this factory about each service method. It claims only methods that return a
 * parameterized Call, and it wraps the real call in SoCall. SoCall forwards everything to the
 * delegate, with two changes: execute() turns a non-2xx response into a ComErrorException, and
 * enqueue() delivers every response, successful or not, through the callback executor. That
 * executor is Retrofit's own when one is set, otherwise a poster to the main thread. A response
 * that arrives after cancel is reported as a failure.
 */
package se.rensavia.silentorder.app.platform.common.lib.com;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import se.rensavia.silentorder.clientcommon.ComErrorException;

/**
 * Wraps every Call of the clients. A blocking execute() throws a ComErrorException for a non-2xx
 * reply, so tasks get the server's SOError through their error path. enqueue() hands every reply to
 * the callback as it is, on the main thread.
 */
public class SoCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Returning null lets Retrofit try the next factory; a raw Call with no type argument is
        // left to the others too.
        if (getRawType(returnType) != Call.class || !(returnType instanceof ParameterizedType)) {
            return null;
        }
        // Example: for Call<Order> the body type handed to the converters is Order.
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // The method reference turns Handler.post into an Executor, so each callback runs on the
        // main looper.
        final Executor callbackExecutor = retrofit.callbackExecutor() != null
                ? retrofit.callbackExecutor()
                : new Handler(Looper.getMainLooper())::post;

        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                // Each adapt makes a new wrapper around the given call; the executor is shared by
                // all of them.
                return new SoCall<>(call, callbackExecutor);
            }
        };
    }

    static final class SoCall<T> implements Call<T> {
        private final Call<T> delegate;
        private final Executor callbackExecutor;

        SoCall(Call<T> delegate, Executor callbackExecutor) {
            this.delegate = delegate;
            this.callbackExecutor = callbackExecutor;
        }

        @Override
        public Response<T> execute() throws IOException {
            // A network failure still arrives as the delegate's IOException; only an HTTP error
            // status is converted.
            Response<T> response = delegate.execute();
            if (!response.isSuccessful()) {
                throw new ComErrorException(response);
            }
            return response;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, final Response<T> response) {
                    callbackExecutor.execute(() -> {
                        // Checked on the callback thread, so a cancel made after the reply arrived
                        // but before the executor ran still ends in onFailure.
                        if (delegate.isCanceled()) {
                            callback.onFailure(SoCall.this, new IOException("Canceled"));
                        } else {
                            // SoCall.this is passed, not the delegate, so callers get back the
                            // same Call they enqueued.
                            callback.onResponse(SoCall.this, response);
                        }
                    });
                }

                @Override
                public void onFailure(Call<T> call, final Throwable t) {
                    callbackExecutor.execute(() -> callback.onFailure(SoCall.this, t));
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override
        public void cancel() {
            delegate.cancel();
        }

        @Override
        public boolean isCanceled() {
            return delegate.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // The clone is wrapped again so it keeps the same error handling and callback thread.
            return new SoCall<>(delegate.clone(), callbackExecutor);
        }

        @Override
        public Request request() {
            return delegate.request();
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }
    }
}
