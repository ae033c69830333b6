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
}
