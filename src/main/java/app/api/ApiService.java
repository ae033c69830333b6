/*
 * Turns each screen action into a server request. init resets the shared static params with
 * company, user and session guid, the action adds its own keys, and send records the call, its
 * parser kind and its args in the listener's RequestBuilder state before queuing it on
 * TaskExecutor. Builders are kept one per listener, so every request from one listener reuses that
 * builder's single state. Each request needs init, then its puts, then send, with no other init in
 * between. The thin methods further down only forward to the real helpers.
 */
package app.api;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.callbacks.ActionCallbacks;
import app.params.RequestParams;
import app.request.RequestBuilder;
import app.session.AppSession;
import app.tasks.TaskExecutor;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Call;

/**
 * Builds and sends the app's requests. A request is init (the common keys) plus its own keys in
 * params, then a call whose answer goes to the parser of its kind; args[0] comes back with the
 * answer (the request's tag).
 */
public final class ApiService {

    /**
     * Shared by every request. init swaps in a fresh instance, so keys from an earlier request
     * never carry over, but two requests built at the same time would write into one object.
     */
    public static RequestParams params;
    /**
     * Set only by downloadDocument, so isLoading reports on whichever bar was set last.
     */
    public static ProgressBar progressBar;

    /**
     * Weak keys: once nothing else holds a listener, its entry and builder can drop out. Reads and
     * writes go through the synchronized requestBuilder.
     */
    static final Map<ActionCallbacks, RequestBuilder> builders = new WeakHashMap<>();

    /**
     * Login and forgotPassword pass 0 for both ids. registerToken and loadEmailRecipients pass 0
     * only for the company.
     */
    public static void init(ActionCallbacks listener, int companyId, int userId) {
        // Both static names point at the same new object, so code that reads requestParams sees
        // what the helpers put into params.
        requestParams = params = new RequestParams();
        params.putInt("CompanyId", companyId);
        params.putInt("UserId", userId);
        // Read at call time, so each request carries whatever AppSession.guid holds when init
        // runs.
        params.putString("Guid", AppSession.guid);
    }

    // One builder per listener, so cancel() reaches the call the listener last sent.
    public static synchronized RequestBuilder requestBuilder(ActionCallbacks listener) {
        // The first call for a listener creates its builder and later calls return that same one.
        // This is why send overwrites state rather than adding to it.
        RequestBuilder builder = builders.get(listener);
        if (builder == null) {
            builder = new RequestBuilder(listener);
            builders.put(listener, builder);
        }
        return builder;
    }

    public static boolean isLoading() {
        // A null bar counts as not loading. Otherwise only a VISIBLE bar counts; INVISIBLE and
        // GONE do not.
        return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
    }

    /**
     * kind picks the answer's parser: 5 is login, 8 is a document download, 9 is an "On Data Sent"
     * answer whose args[0] is the tag, and 10 is a recipient list with no args.
     */
    static void send(ActionCallbacks listener, Call<JsonObject> call, int kind, Object... args) {
        RequestBuilder builder = requestBuilder(listener);
        // The builder has one state. A second send for the same listener before the first answers
        // replaces its call, kind and args, and cancel then reaches only the newer call.
        RequestState state = builder.state;
        state.call = call;
        state.kind = kind;
        state.args = args;
        // ErrorLogger is created from this state, so call, kind and args must be stored above
        // before the call is queued.
        TaskExecutor.enqueue(state.new ErrorLogger<>(builder.listener), call);
    }

    // --- login ---

    public static void login(Context context, ActionCallbacks listener, String userId, String password) {
        init(listener, 0, 0);
        params.putString("LoginName", userId);
        params.putString("Password", password);
        // The login name travels as args[0], so the login parser receives the name the user typed.
        send(listener, ApiClient.createService().login(params), 5, userId);
    }

    public static void forgotPassword(Context context, ActionCallbacks listener, String userName) {
        init(listener, 0, 0);
        params.putString("LoginName", userName);
        send(listener, ApiClient.createService().forgotPassword(params), 9, 119);
    }

    // Registers the push token with the server, or with unregister set removes it (push off,
    // logout). The answer reports tag 117.
    public static void registerToken(Context context, ActionCallbacks listener, String token, boolean unregister, boolean fromScreen) {
        // Company 0 but the signed-in user, so the token is sent together with that user's id.
        init(listener, 0, AppSession.userId);
        params.putString("Token", token);
        params.putBoolean("Unregister", unregister);
        send(listener, ApiClient.createService().registerToken(params), 9, 117);
    }

    // --- search ---

    // The search screen's names for requestBuilder and isLoading.
    public static RequestBuilder getSender(ActionCallbacks listener) {
        return requestBuilder(listener);
    }

    public static boolean isPending() {
        return isLoading();
    }

    // --- invoice details ---
    // params, as the detail screen and its dialog callbacks name it (init sets both).
    public static RequestParams requestParams;

    // The detail screen's dialog callbacks' names for releaseInvoice and releaseDocumentWithComment.
    public static void releaseDocument(Context context, ActionCallbacks listener, int companyId, int invoiceId, int status, String releaseType, String comment) {
        releaseInvoice(context, listener, companyId, invoiceId, status, releaseType, comment);
    }

    public static void rejectWithReason(Context context, ActionCallbacks listener, int companyId, int invoiceId, String comment) {
        releaseDocumentWithComment(context, listener, companyId, invoiceId, comment);
    }

    // The invoice actions of the detail and document screens. Each answers "On Data Sent" with its
    // tag, or "OnKeyValueItems" for a recipient list (kind 10).

    // Approves; the two flags are the confirm dialog's checkboxes.
    public static void approveInvoice(Context context, ActionCallbacks listener, boolean markInvoice, boolean setAwaitPay, int companyId, int invoiceId, String comment) {
        // Example: companyId 3, invoiceId 42 and both flags true give CompanyId 3, the session's
        // UserId, Guid, InvId 42, Comments, MarkInvoice true and SetAwaitPay true. The answer
        // comes back with tag 101.
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("Comments", comment);
        params.putBoolean("MarkInvoice", markInvoice);
        params.putBoolean("SetAwaitPay", setAwaitPay);
        send(listener, ApiClient.createService().approveInvoice(params), 9, 101);
    }

    public static void releaseInvoice(Context context, ActionCallbacks listener, int companyId, int invoiceId, int status, String releaseType, String comment) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putInt("InvStatus", status);
        params.putString("ReleaseType", releaseType);
        params.putString("Comments", comment);
        // Tag 102 is shared with sendPartialRelease, so the tag alone does not tell a full release
        // from a partial one.
        send(listener, ApiClient.createService().releaseInvoice(params), 9, 102);
    }

    // Adds the attached notes.
    public static void submitComment(Context context, ActionCallbacks listener, int companyId, int invoiceId, String notes) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("Comments", notes);
        send(listener, ApiClient.createService().addNotes(params), 9, 103);
    }

    // Puts the invoice on hold with a reason and an amount.
    public static void rejectWithReason(Context context, ActionCallbacks listener, int companyId, int invoiceId, String comment, String amount) {
        // The six-argument form puts the invoice on hold with tag 104. The five-argument
        // rejectWithReason instead rejects it with tag 114.
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("Comments", comment);
        params.putString("Amount", amount);
        send(listener, ApiClient.createService().putOnHold(params), 9, 104);
    }

    // Rejects the invoice back with a comment.
    public static void releaseDocumentWithComment(Context context, ActionCallbacks listener, int companyId, int invoiceId, String comment) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("Comments", comment);
        // Tag 114 is also sent by updateStatus, the reject to a chosen user.
        send(listener, ApiClient.createService().rejectInvoice(params), 9, 114);
    }

    // Recipient lists: users to forward to, to release-forward to, to reject back to, and e-mail
    // addresses.
    public static void loadForwardRecipients(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        // No args are sent. The kind 10 answer carries no tag saying which of the four recipient
        // lists was asked for.
        send(listener, ApiClient.createService().getForwardUsers(params), 10);
    }

    public static void forwardInvoice(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        send(listener, ApiClient.createService().getReleaseForwardUsers(params), 10);
    }

    public static void releaseDocument(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        // The four-argument releaseDocument loads the reject-back users. The seven-argument one
        // above releases the invoice.
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        send(listener, ApiClient.createService().getRejectBackUsers(params), 10);
    }

    public static void loadEmailRecipients(Context context, ActionCallbacks listener, int invoiceId) {
        // Company 0: the e-mail recipients are looked up by invoice and user only.
        init(listener, 0, AppSession.userId);
        params.putInt("InvId", invoiceId);
        send(listener, ApiClient.createService().getEmailRecipients(params), 10);
    }

    // Forwards to the chosen user.
    public static void sendDocumentAction(Context context, ActionCallbacks listener, int companyId, int invoiceId, String user, String comment) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("ToUser", user);
        params.putString("Comments", comment);
        // Tag 105 is also sent by sendDocumentReply, so both kinds of forward share one answer
        // tag.
        send(listener, ApiClient.createService().forwardToUser(params), 9, 105);
    }

    // Release-forwards to the chosen user.
    public static void sendDocumentReply(Context context, ActionCallbacks listener, int companyId, int invoiceId, String user, String comment) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("ToUser", user);
        params.putString("Comments", comment);
        send(listener, ApiClient.createService().releaseForwardToUser(params), 9, 105);
    }

    // Rejects back to the chosen user.
    public static void updateStatus(Context context, ActionCallbacks listener, int companyId, int invoiceId, String comment, String user) {
        // Here the comment comes before the user, the reverse of the forward helpers, which take
        // the user first.
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putString("ToUser", user);
        params.putString("Comments", comment);
        send(listener, ApiClient.createService().rejectToUser(params), 9, 114);
    }

    // Sends an e-mail about the invoice.
    public static void createDocument(Context context, ActionCallbacks listener, int companyId, int invoiceId, String attachmentName, String email, String subject, String message) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        // The attachment name is sent alongside the address, subject and message. The answer
        // carries tag 106.
        params.putString("AttName", attachmentName);
        params.putString("Email", email);
        params.putString("Subject", subject);
        params.putString("Message", message);
        send(listener, ApiClient.createService().sendEmail(params), 9, 106);
    }

    // The names the detail screen and its dialog callbacks use for the helpers above.
    public static void initRequest(ActionCallbacks listener, int companyId, int userId) {
        // The aliases from here down only forward. The same name with a different argument count
        // can reach a different request.
        init(listener, companyId, userId);
    }

    public static void prepareRequest(ActionCallbacks listener, int companyId, int userId) {
        init(listener, companyId, userId);
    }

    public static RequestBuilder newRequest(ActionCallbacks listener) {
        return requestBuilder(listener);
    }

    public static RequestBuilder createRequest(ActionCallbacks listener) {
        return requestBuilder(listener);
    }

    public static void approve(Context context, ActionCallbacks listener, boolean markInvoice, boolean setAwaitPay, int companyId, int invoiceId, String comment) {
        approveInvoice(context, listener, markInvoice, setAwaitPay, companyId, invoiceId, comment);
    }

    public static void approveDocument(Context context, ActionCallbacks listener, boolean markInvoice, boolean setAwaitPay, int companyId, int invoiceId, String comment) {
        approveInvoice(context, listener, markInvoice, setAwaitPay, companyId, invoiceId, comment);
    }

    public static void release(Context context, ActionCallbacks listener, int companyId, int invoiceId, int status, String releaseType, String comment) {
        releaseInvoice(context, listener, companyId, invoiceId, status, releaseType, comment);
    }

    public static void loadReleaseForwardRecipients(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        forwardInvoice(context, listener, companyId, invoiceId);
    }

    public static void forwardDocument(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        forwardInvoice(context, listener, companyId, invoiceId);
    }

    public static void returnForRevision(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        // Loads the reject-back list, as rejectInvoice below also does.
        releaseDocument(context, listener, companyId, invoiceId);
    }

    public static void rejectInvoice(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        releaseDocument(context, listener, companyId, invoiceId);
    }

    public static void rejectWithComment(Context context, ActionCallbacks listener, int companyId, int invoiceId, String comment) {
        releaseDocumentWithComment(context, listener, companyId, invoiceId, comment);
    }

    // --- documents ---
    // The names the document screen and its routers use for the helpers above.
    public static void loadReleaseForwardList(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        forwardInvoice(context, listener, companyId, invoiceId);
    }

    public static void loadForwardList(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        loadForwardRecipients(context, listener, companyId, invoiceId);
    }

    public static void returnInvoice(Context context, ActionCallbacks listener, int companyId, int invoiceId) {
        // Loads the forward list through getForwardUsers, the same request as loadForwardList.
        loadForwardRecipients(context, listener, companyId, invoiceId);
    }

    public static void addComment(Context context, ActionCallbacks listener, int companyId, int invoiceId, String notes) {
        submitComment(context, listener, companyId, invoiceId, notes);
    }

    // --- ledger ---

    // The names the posting lines screen, its adapter and pickers use for init and requestBuilder.
    public static void newRequest(ActionCallbacks listener, int companyId, int userId) {
        init(listener, companyId, userId);
    }

    public static void prepare(ActionCallbacks listener, int companyId, int userId) {
        init(listener, companyId, userId);
    }

    public static void configure(ActionCallbacks listener, int companyId, int userId) {
        init(listener, companyId, userId);
    }

    public static RequestBuilder builder(ActionCallbacks listener) {
        return requestBuilder(listener);
    }

    public static RequestBuilder request(ActionCallbacks listener) {
        return requestBuilder(listener);
    }

    // A posting line's receipt; the answer is the document of that id and name.
    public static void downloadDocument(ProgressBar bar, ActionCallbacks listener, int companyId, int invoiceId, int docId, String docName) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putInt("DocId", docId);
        params.putString("DocName", docName);
        // The bar is set both statically and on the builder, so isLoading and this builder refer
        // to the same bar.
        progressBar = bar;
        RequestBuilder builder = requestBuilder(listener);
        builder.progressBar = bar;
        // prepare is given VISIBLE before the call is queued, ahead of any answer.
        builder.prepare(View.VISIBLE);
        // Kind 8 carries docId and docName as args[0] and args[1], so the answer can be matched to
        // that line's receipt.
        send(listener, ApiClient.createService().downloadDocument(params), 8, docId, docName);
    }

    // Releases the chosen posting lines (id and dimensions of each).
    public static void sendPartialRelease(Context context, ActionCallbacks listener, int companyId, int invoiceId, int partialStatus, boolean partialLineApproval, JsonArray lines) {
        init(listener, companyId, AppSession.userId);
        params.putInt("InvId", invoiceId);
        params.putInt("PartialStatus", partialStatus);
        params.putBoolean("IsPartialLineApr", partialLineApproval);
        // The posting lines go in as a JSON array through the untyped put rather than the typed
        // puts.
        params.put("PostingLines", lines);
        send(listener, ApiClient.createService().sendPartialRelease(params), 9, 102);
    }

    // --- settings ---

    // The settings screen's name for registerToken.
    public static void sendRequest(Context context, ActionCallbacks listener, String token, boolean unregister, boolean fromScreen) {
        registerToken(context, listener, token, unregister, fromScreen);
    }

}
