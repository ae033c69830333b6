/*
 * Holds an HTTP response together with its error body, both fixed at construction.
 */
package app.response;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class Result {

    public final Response raw;

    public final ResponseBody errorBody;

    public Result(Response raw, ResponseBody errorBody) {
        this.raw = raw;
        this.errorBody = errorBody;
    }
}
