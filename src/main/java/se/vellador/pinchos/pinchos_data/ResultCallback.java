/*
 * Adapts Retrofit's Callback to a single OnResult function, turning every HTTP response or
 * transport failure into a Result.
 */
package se.vellador.pinchos.pinchos_data;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import se.vellador.pinchos.util.AbstractResult;
import se.vellador.pinchos.util.Result;

public class ResultCallback<Value> implements Callback<Value> {

    private OnResult<Value> callback;

    public ResultCallback(OnResult<Value> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Value> call, Response<Value> response) {
        // A non-2xx status becomes a failure wrapping HttpException, which carries the status
        // code; a 2xx response with no body, such as 204, becomes success(null).
        AbstractResult<Value> result = response.isSuccessful() ?
                Result.success(response.body()) :
                Result.failure(new HttpException(response));
        callback.onResult(result);
    }

    @Override
    public void onFailure(Call<Value> call, Throwable t) {
        // Transport errors such as I/O problems or cancellation arrive here instead of in
        // onResponse.
        Result.Failure<Value> result = Result.failure(t);
        callback.onResult(result);
    }

    public interface OnResult<T> {
        void onResult(Result<T> result);
    }
}
