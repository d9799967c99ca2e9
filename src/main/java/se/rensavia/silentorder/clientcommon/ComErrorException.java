/*
 * An IOException built from a failed Retrofit response. It keeps the HTTP status, the reason
 * phrase and an SOError that describes the failure.
 */
package se.rensavia.silentorder.clientcommon;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import retrofit2.Response;

public class ComErrorException extends IOException {
    private final int code;
    private final String message;
    private SOError soError;


    public ComErrorException(Response response) {
        this.message = response.message();
        this.code = response.code();

        // A 401 gets a synthetic SOError with the UNAUTHORIZED code instead of reading the body.
        if (code == 401) {
            soError = authorizationError(response);
        } else {
            soError = mapError(response);
        }
    }

    private SOError mapError(Response response) {
        final Moshi moshi = new Moshi.Builder().add(new DateAdapter()).build();

        final JsonAdapter<SOError> adapter = moshi.adapter(SOError.class);
        try {
            // If the body cannot be read or is not well-formed JSON, soError stays null, so
            // callers must check getSoError for null.
            return adapter.fromJson(response.errorBody().string());
        } catch (IOException e) {
            return null;
        }
    }

    private SOError authorizationError(Response response){
        SOError error = new SOError();
        error.setCode(SOErrorEnum.UNAUTHORIZED.code);
        error.setMessage(response.message());
        error.setHttpStatus(response.code());
        return error;

    }

    public int getCode() {
        return code;
    }

    public SOError getSoError() {
        return soError;
    }

    @Override
    public String getMessage() {
        // Returns the HTTP reason phrase, not a message from the body.
        return message;
    }
}
