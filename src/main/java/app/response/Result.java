package app.response;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds raw and errorBody exactly as passed in.
 */
public final class Result {

    public final Request raw;

    public final Response errorBody;

    public Result(Request raw, Response errorBody) {
        this.raw = raw;
        this.errorBody = errorBody;
    }
}
