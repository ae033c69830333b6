package app.api;

import app.callbacks.ActionCallbacks;

import com.google.gson.JsonObject;

import network.ResponseHandler;

import retrofit2.Call;

public final class RequestState {

    // selects the parser used for the response
    public int kind = 0;
    public Object[] args = null;
    public ResponseHandler handler = null;
    public boolean pending = false;
    public Call<JsonObject> call = null;

    /**
     * An inner class, so each logger is bound to the RequestState that created it.
     */
    public final class ErrorLogger<T extends JsonObject> {

        public final ActionCallbacks logger;

        // enclosing state, read by ResponseCallback
        final RequestState state = RequestState.this;

        public ErrorLogger(ActionCallbacks logger) {
            this.logger = logger;
        }
    }
}
