/*
 * Receives the answer to one Retrofit call and hands it on through the ErrorLogger it was built
 * with. When there is a body, it picks a parser from the kind in that logger's own RequestState
 * copy, gives the parser the stored args and the logger's listener, rebuilds the body as a
 * json.JsonObject and passes it to the parser. Without a body, or when the call fails without
 * being cancelled, it sends an "OnFailure" event to the same listener instead.
 */
package app.api;

import com.google.gson.JsonObject;

import invoice.approval.DataParserTask;
import invoice.approval.DimensionListTask;
import invoice.approval.DocumentLoadTask;
import invoice.approval.InvoiceResponseParser;
import invoice.approval.ResponseTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ResponseCallback implements Callback<JsonObject> {

    public final RequestState.ErrorLogger parent;

    public ResponseCallback(RequestState.ErrorLogger parent) {
        this.parent = parent;
    }

    @Override
    public final void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Cleared before parsing; a cancelled call (onFailure) reports nothing.
        parent.state.pending = false;
        // Retrofit leaves the body null for an HTTP error status, so those answers fall through to
        // the raw-response branch.
        if (response.body() != null) {
            // pick the parser for the requested kind
            switch (parent.state.kind) {
                // Kinds 6 and 10 share DataParserTask, and kinds 7, 11 and 12 share
                // InvoiceResponseParser; only the constructor number differs.
                case 5:
                    parent.state.handler = new ResponseTask(0);
                    break;
                case 6:
                    parent.state.handler = new DataParserTask(0);
                    break;
                case 7:
                    parent.state.handler = new InvoiceResponseParser(0);
                    break;
                case 8:
                    parent.state.handler = new DocumentLoadTask();
                    break;
                case 10:
                    parent.state.handler = new DataParserTask(1);
                    break;
                case 11:
                    parent.state.handler = new InvoiceResponseParser(2);
                    break;
                case 12:
                    parent.state.handler = new InvoiceResponseParser(1);
                    break;
                case 9:
                    parent.state.handler = new ResponseTask(1);
                    break;
                case 13:
                    parent.state.handler = new DimensionListTask();
                    break;
                default:
                    break;
            }
            // Args and listener are set after the switch, so the chosen handler has both before
            // handleResponse runs.
            parent.state.handler.setArgs(parent.state.args);
            parent.state.handler.listener = parent.logger;

            // If the conversion throws, the exception is printed and handleResponse receives null.
            json.JsonObject response_data = null;
            try {
                response_data = new json.JsonObject(response.body().toString());
            }
            catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
            parent.state.handler.handleResponse(response_data);
        }

        else if (response.raw() != null) {
            // Logged as "code: message" from the HTTP answer.
            okhttp3.Response errorBody = response.raw();
            parent.logger.onEvent("OnFailure", String.valueOf(errorBody.code()) + ": " + errorBody.message());
        }
    }

    @Override
    public final void onFailure(Call<JsonObject> call, Throwable t) {
        t.getStackTrace();
        if (!call.isCanceled())
            parent.logger.onEvent("OnFailure", t.getMessage());
    }
}
