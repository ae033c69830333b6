package app.tasks;

import app.api.RequestState;
import app.api.ResponseCallback;

import com.google.gson.JsonObject;

import retrofit2.Call;

// Sends a call; its answer goes to the parser the request state selects.
public final class TaskExecutor {

    public static void enqueue(RequestState.ErrorLogger<?> logger, Call<JsonObject> call) {
        call.enqueue(new ResponseCallback(logger));
    }

    // --- invoice details ---

    // The detail screen's name for enqueue.
    public static void subscribe(RequestState.ErrorLogger<?> logger, Call<JsonObject> call) {
        enqueue(logger, call);
    }

    // --- ledger ---

    // The posting lines screen's name for enqueue.
    public static void execute(RequestState.ErrorLogger<?> logger, Call<JsonObject> call) {
        enqueue(logger, call);
    }
}
