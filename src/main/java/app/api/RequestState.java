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

    private RequestState forCall() {
        RequestState own = new RequestState();
        own.kind = kind;
        own.args = args;
        return own;
    }

    /**
     * An inner class, so each logger is bound to the RequestState that created it.
     */
    public class ErrorLogger<T extends JsonObject> {

        public final ActionCallbacks logger;

        // this call's own state, read by ResponseCallback: the kind and args set for it, whatever the
        // same listener sends before its answer
        final RequestState state = RequestState.this.forCall();

        public ErrorLogger(ActionCallbacks logger) {
            this.logger = logger;
        }
    }

    // --- ledger ---

    // The names the posting lines screen, its adapter and pickers use for ErrorLogger (this
    // ResponseCallback is not the call's Retrofit callback app.api.ResponseCallback).
    public final class ResponseCallback<T extends JsonObject> extends ErrorLogger<T> {
        public ResponseCallback(ActionCallbacks logger) {
            super(logger);
        }
    }

    public final class ResponseObserver<T extends JsonObject> extends ErrorLogger<T> {
        public ResponseObserver(ActionCallbacks logger) {
            super(logger);
        }
    }

    public final class CallHandler<T extends JsonObject> extends ErrorLogger<T> {
        public CallHandler(ActionCallbacks logger) {
            super(logger);
        }
    }
}
