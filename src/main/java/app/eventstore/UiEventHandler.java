/*
 * Single callback type whose onResult and apply behaviour is chosen by kind, with target holding
 * the screen, store, map, client or intent that kind acts on. onResult handles "clicked" results
 * for the company picker (7), invoice detail actions (8), document actions (9) and, for any other
 * kind, the Settings default-company picker. onEvent serves the search screen for kind 10 and
 * forwards other kinds to onResult. apply fills a metadata map for kind 0 and records retry-limit
 * drops otherwise. The remaining callbacks ignore kind and assume target has the type they cast
 * to.
 */
package app.eventstore;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import app.api.ApiService;
import app.base.LocalizedActivity;
import app.base.MarketRedirectListener;
import app.callbacks.ActionCallbacks;
import com.google.android.gms.tasks.OnCanceledListener;
import app.session.AppSession;
import app.session.PermissionChecker;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import app.messaging.RegistrationClient;
import app.messaging.WakefulIntents;
import app.metrics.DroppedEvent;
import app.model.CompanyInfo;
import app.model.Invoice;
import app.model.InvoiceSearchResult;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import app.util.App;
import app.util.Preferences;

import dk.garnonor.workflowapproval.MainLoginActivity;
import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;
import dk.garnonor.workflowapproval.activities.SettingsActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class UiEventHandler implements SQLiteEventStore.DatabaseOperation, OnCanceledListener, Continuation, OnCompleteListener, OnSuccessListener, BottomSheetHelper.SheetCallback, AppDialogs.DialogResultCallback, ActionCallbacks {
    public final int kind;
    public final Object target;

    /**
     * Both values are fixed at construction, and the type that target must have depends on kind
     * and on which callback is invoked.
     */
    public UiEventHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onResult(String str, Object[] objArr) {
        int kind2 = this.kind;
        Object target2 = this.target;
        switch (kind2) {
            case 7:
                ApprovalActivity.CompanySelectListener companySelectListener = (ApprovalActivity.CompanySelectListener) target2;
                companySelectListener.getClass();
                if (str.equalsIgnoreCase("clicked")) {
                    CompanyInfo companyInfo = (CompanyInfo) objArr[0];
                    // Reselecting the company the session already holds does nothing; only a
                    // different id triggers the update.
                    if (AppSession.selectedCompany.id != companyInfo.id) {
                        // The screen's updater shows and stores the company and fetches its list.
                        companySelectListener.update(companyInfo);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                InvoiceDetailActivity.ActionListener actionListener = (InvoiceDetailActivity.ActionListener) target2;
                actionListener.getClass();
                if (str.equalsIgnoreCase("clicked")) {
                    InvoiceDetailActivity invoiceDetailActivity = actionListener.outer;
                    // The pending action, forward comment and pressed button are cleared before
                    // the status request is sent.
                    invoiceDetailActivity.pendingAction = -1;
                    invoiceDetailActivity.forwardComments = "";
                    invoiceDetailActivity.pendingButton = null;
                    LocalizedActivity localizedActivity = invoiceDetailActivity.context;
                    ActionCallbacks actionCallbacks = invoiceDetailActivity.resultListener;
                    Invoice invoice = invoiceDetailActivity.invoice;
                    // objArr[0] is mapped through the screen's lookup and objArr[1] is passed as
                    // text, and in this call the text comes before the looked-up value.
                    ApiService.updateStatus(localizedActivity, actionCallbacks, invoice.companyId, invoice.invoiceId, (String) objArr[1], InvoiceDetailActivity.lookupValue(invoiceDetailActivity, (String) objArr[0]));
                    return;
                }
                return;
            case 9:
                InvoiceDocActivity.ActionResultListener actionResultListener = (InvoiceDocActivity.ActionResultListener) target2;
                actionResultListener.getClass();
                if (str.equalsIgnoreCase("clicked")) {
                    InvoiceDocActivity invoiceDocActivity = actionResultListener.outer;
                    // Without granted permission nothing happens and the pending action is left as
                    // it was.
                    if (PermissionChecker.getInstance(invoiceDocActivity.baseActivity).isGranted()) {
                        invoiceDocActivity.forwardComment = "";
                        // The pending action is read before it is reset to -1, because it decides
                        // which request follows: 3 sends a reply, and any other value sends a
                        // plain action.
                        int i = invoiceDocActivity.pendingAction;
                        invoiceDocActivity.pendingAction = -1;
                        ActionCallbacks actionCallbacks2 = invoiceDocActivity.resultListener;
                        if (i == 3) {
                            Invoice invoice2 = invoiceDocActivity.invoice;
                            LocalizedActivity localizedActivity2 = invoiceDocActivity.baseActivity;
                            // Unlike case 8, the looked-up value comes before the objArr[1] text
                            // in these calls.
                            ApiService.sendDocumentReply(localizedActivity2, actionCallbacks2, invoice2.companyId, invoice2.invoiceId, InvoiceDocActivity.lookupValue(invoiceDocActivity, (String) objArr[0]), (String) objArr[1]);
                            return;
                        }
                        Invoice invoice3 = invoiceDocActivity.invoice;
                        LocalizedActivity localizedActivity3 = invoiceDocActivity.baseActivity;
                        ApiService.sendDocumentAction(localizedActivity3, actionCallbacks2, invoice3.companyId, invoice3.invoiceId, InvoiceDocActivity.lookupValue(invoiceDocActivity, (String) objArr[0]), (String) objArr[1]);
                        return;
                    }
                    return;
                }
                return;
            default:
                SettingsActivity settingsActivity = (SettingsActivity) target2;
                int i2 = SettingsActivity.DEFAULT_INT;
                settingsActivity.getClass();
                if (str.equalsIgnoreCase("clicked")) {
                    // The chosen company becomes the default, its name is shown and its id is
                    // saved in preferences.
                    CompanyInfo selected = settingsActivity.defaultCompany = (CompanyInfo) objArr[0];
                    settingsActivity.defaultCompanyText.setText(selected.name);
                    settingsActivity.selectedCompanyId = settingsActivity.defaultCompany.id;
                    Preferences preferences = Preferences.getInstance();
                    Objects.requireNonNull(Preferences.getInstance());
                    preferences.saveCompanyId(settingsActivity.selectedCompanyId);
                    return;
                }
                return;
        }
    }

    @Override
    public final Object apply(Object object) {
        switch (this.kind) {
            case 0:
                // Each row is a key plus two strings. Each key gets its own set, created the first
                // time the key appears, and every row adds one Metadata to it. Keys are boxed
                // longs, so the map must be keyed by Long.
                Map map = (Map) this.target;
                Cursor cursor = (Cursor) object;
                while (cursor.moveToNext()) {
                    long j = cursor.getLong(0);
                    Set set = (Set) map.get(j);
                    if (set == null) {
                        set = new HashSet();
                        map.put(j, set);
                    }
                    set.add(new SQLiteEventStore.Metadata(cursor.getString(1), cursor.getString(2)));
                }
                return null;
            default:
                SQLiteEventStore sQLiteEventStore = (SQLiteEventStore) this.target;
                Cursor rows = (Cursor) object;
                sQLiteEventStore.getClass();
                // Each row is a count and a transport name, recorded as that many
                // MAX_RETRIES_REACHED drops for the transport.
                while (rows.moveToNext()) {
                    int i = rows.getInt(0);
                    String string = rows.getString(1);
                    sQLiteEventStore.recordDrop((long) i, DroppedEvent.Reason.MAX_RETRIES_REACHED, string);
                }
                return null;
        }
    }

    @Override
    public final Object then(Task task) throws IOException {
        ((RegistrationClient) this.target).getClass();
        // A null bundle means no answer arrived and becomes SERVICE_NOT_AVAILABLE.
        Bundle bundle = (Bundle) task.getResult();
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String string = bundle.getString("registration_id");
        // Without a registration id, the "unregistered" value is returned instead, and the error
        // key is consulted only when both are absent.
        if (string == null) {
            string = bundle.getString("unregistered");
            if (string == null) {
                String error = bundle.getString("error");
                // An error of "RST" becomes INSTANCE_ID_RESET and any other error text is rethrown
                // as it is. A bundle with none of the three keys is logged with a stack trace and
                // reported as SERVICE_NOT_AVAILABLE.
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return string;
    }

    @Override
    public final void onComplete(Task task) {
        // Runs whether the task succeeded, failed or was cancelled, so the wakeful intent is
        // always completed.
        WakefulIntents.complete((Intent) this.target);
    }

    @Override
    public final void onEvent(String str, Object[] objArr) {
        // Sheet picks (the Settings company sheet) arrive here as well; only kind 10 is the search.
        if (kind != 10) {
            onResult(str, objArr);
            return;
        }
        SearchActivity searchActivity = (SearchActivity) this.target;
        // The progress bar is hidden for every event, and only the success and failure names then
        // act; any other name just hides it.
        searchActivity.progressBar.setVisibility(8);
        if (str.equalsIgnoreCase("OnSearchSuccess")) {
            // On success objArr[0] is the search result, stored on the screen before rendering; on
            // failure objArr[0] is the message text.
            searchActivity.searchResult = (InvoiceSearchResult) objArr[0];
            searchActivity.showResults();
        } else if (str.equalsIgnoreCase("OnFailure")) {
            App.showMessage(searchActivity.baseActivity, (String) objArr[0]);
        }
    }

    @Override
    public final void onSuccess(Object obj) {
        ApprovalActivity approvalActivity = (ApprovalActivity) this.target;
        AppUpdateInfo updateInfo = (AppUpdateInfo) obj;
        int i = ApprovalActivity.ZERO;
        approvalActivity.getClass();
        // Value 2 is Play Core's UPDATE_AVAILABLE, which shows the update button, and any other
        // availability hides it.
        if (updateInfo.updateAvailability() == 2) {
            approvalActivity.updateButton.setVisibility(0);
            Preferences.getInstance().getClass();
            // The prompt dialog is skipped once the "pref_later" flag is set, leaving only the
            // visible button.
            if (!Preferences.getInstance().sharedPreferences.getBoolean("pref_later", false)) {
                AlertDialogManager.getInstance().showDialog(approvalActivity.baseActivity, approvalActivity.getResources().getString(R.string.app_update), approvalActivity.getResources().getString(R.string.update_available), approvalActivity.getResources().getString(R.string.update), approvalActivity.getResources().getString(R.string.later), new MarketRedirectListener(approvalActivity));
                return;
            }
            return;
        }
        approvalActivity.updateButton.setVisibility(8);
    }

    @Override
    public final void onCanceled() {
        MainLoginActivity.LoginHandler loginHandler = (MainLoginActivity.LoginHandler) this.target;
        loginHandler.getClass();
        AppSession session = AppSession.getInstance();
        MainLoginActivity mainLoginActivity = loginHandler.outer;
        MainLoginActivity mainLoginActivity2 = mainLoginActivity.currentActivity;
        // Login type and company id are read before loginType is reset to 0, so the session starts
        // with the values that were pending.
        int i = mainLoginActivity.loginType;
        int i2 = mainLoginActivity.companyId;
        session.getClass();
        AppSession.startSession(mainLoginActivity2, i, i2);
        mainLoginActivity.loginType = 0;
    }
}
