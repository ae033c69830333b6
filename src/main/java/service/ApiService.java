/*
 * Declares the server's endpoints as a Retrofit interface. Each method maps to a POST on the
 * relative path in its annotation, serialises the given RequestParams as the JSON body, and
 * returns a Call whose answer is parsed into a Gson JsonObject. Nothing is sent here: the caller
 * executes or enqueues the Call, and the paths resolve against the base URL of the Retrofit
 * instance that builds the implementation. The answer type is Gson's JsonObject, not this
 * program's org.json-based json.JsonObject, which ResponseHandler takes; an answer has to be
 * turned into the latter before a handler reads it.
 */
package service;

import app.params.RequestParams;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

// The server's REST methods; each takes the request parameters as its JSON body.
public interface ApiService {

    /**
     * Only the annotation's path reaches the server, so a method can be renamed freely, but a
     * changed path string sends the request to a different endpoint.
     */
    @POST("login")
    Call<JsonObject> login(@Body RequestParams params);

    @POST("forgotPassword")
    Call<JsonObject> forgotPassword(@Body RequestParams params);

    @POST("registerToken")
    Call<JsonObject> registerToken(@Body RequestParams params);

    // --- invoice list ---

    @POST("fetchInvoices")
    Call<JsonObject> fetchInvoices(@Body RequestParams params);

    // --- search ---

    @POST("search")
    Call<JsonObject> search(@Body RequestParams params);

    // --- invoice details ---

    @POST("getInvoiceDetails")
    Call<JsonObject> getInvoiceDetails(@Body RequestParams params);

    @POST("approveInvoice")
    Call<JsonObject> approveInvoice(@Body RequestParams params);

    @POST("releaseInvoice")
    Call<JsonObject> releaseInvoice(@Body RequestParams params);

    @POST("addNotes")
    Call<JsonObject> addNotes(@Body RequestParams params);

    @POST("putOnHold")
    Call<JsonObject> putOnHold(@Body RequestParams params);

    @POST("rejectInvoice")
    Call<JsonObject> rejectInvoice(@Body RequestParams params);

    @POST("deleteInvoice")
    Call<JsonObject> deleteInvoice(@Body RequestParams params);

    /**
     * Each of these user lookups returns, as the tests show, the names offered as suggestions in a
     * hand-over dialog before the matching action call is made.
     */
    @POST("getForwardUsers")
    Call<JsonObject> getForwardUsers(@Body RequestParams params);

    @POST("getReleaseForwardUsers")
    Call<JsonObject> getReleaseForwardUsers(@Body RequestParams params);

    @POST("getRejectBackUsers")
    Call<JsonObject> getRejectBackUsers(@Body RequestParams params);

    @POST("getEmailRecipients")
    Call<JsonObject> getEmailRecipients(@Body RequestParams params);

    @POST("forwardToUser")
    Call<JsonObject> forwardToUser(@Body RequestParams params);

    @POST("releaseForwardToUser")
    Call<JsonObject> releaseForwardToUser(@Body RequestParams params);

    @POST("rejectToUser")
    Call<JsonObject> rejectToUser(@Body RequestParams params);

    @POST("sendEmail")
    Call<JsonObject> sendEmail(@Body RequestParams params);

    // --- documents ---

    @POST("getInvoiceDocs")
    Call<JsonObject> getInvoiceDocs(@Body RequestParams params);

    // --- ledger ---

    @POST("getLedgerLines")
    Call<JsonObject> getLedgerLines(@Body RequestParams params);

    /**
     * Every endpoint returns the untyped Gson JsonObject, so a field the server renames fails only
     * where the answer is read, not at this declaration.
     */
    @POST("postLedgerLines")
    Call<JsonObject> postLedgerLines(@Body RequestParams params);

    @POST("sendPartialRelease")
    Call<JsonObject> sendPartialRelease(@Body RequestParams params);

    @POST("commentLine")
    Call<JsonObject> commentLine(@Body RequestParams params);

    @POST("rejectLine")
    Call<JsonObject> rejectLine(@Body RequestParams params);

    @POST("getDimensions")
    Call<JsonObject> getDimensions(@Body RequestParams params);

    @POST("getLedgerAccounts")
    Call<JsonObject> getLedgerAccounts(@Body RequestParams params);

    @POST("getLedgerAccountDetails")
    Call<JsonObject> getLedgerAccountDetails(@Body RequestParams params);

    @POST("buildCall")
    Call<JsonObject> buildCall(@Body RequestParams params);

    @POST("downloadDocument")
    Call<JsonObject> downloadDocument(@Body RequestParams params);

}
