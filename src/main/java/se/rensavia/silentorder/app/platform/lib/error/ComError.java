/*
 * A Throwable that carries the failed ApiWorker, an integer code and the raw OkHttp error body,
 * all fixed at construction. An OkHttp ResponseBody can be read only once, so every reader of
 * getErrorResponseBody shares that single read.
 */
package se.rensavia.silentorder.app.platform.lib.error;

import okhttp3.ResponseBody;

import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;

class ComError extends Throwable {

    private final ApiWorker task;
    private final int code;
    private final ResponseBody errorResponseBody;

    public ComError(ApiWorker task, int code, ResponseBody errorResponseBody){
        this.task = task;
        this.code = code;
        this.errorResponseBody = errorResponseBody;
    }

    public ApiWorker getTask() {
        return task;
    }

    public int getCode() {
        return code;
    }

    public ResponseBody getErrorResponseBody() {
        return errorResponseBody;
    }
}
