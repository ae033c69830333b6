package app.response;

import x6.a0_2;
import x6.w;

/**
 * Holds raw and errorBody exactly as passed in.
 */
public final class Result {

    public final w raw;

    public final a0_2 errorBody;

    public Result(w raw, a0_2 errorBody) {
        this.raw = raw;
        this.errorBody = errorBody;
    }
}
