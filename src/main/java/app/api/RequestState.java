package app.api;

import e5.p_2;

import handler.ResponseHandler;

import listener.RequestListener;

public final class RequestState {

    // selects the parser used for the response
    public int kind = 0;
    public Object[] args = null;
    public ResponseHandler handler = null;
    public boolean pending = false;
    public n7.b_2<p_2> call = null;

    /**
     * An inner class, so each logger is bound to the RequestState that created it.
     */
    public final class ErrorLogger<T extends p_2> {

        public final RequestListener logger;

        // enclosing state, read by ResponseCallback
        final RequestState state = RequestState.this;

        public ErrorLogger(RequestListener logger) {
            this.logger = logger;
        }
    }
}
