/*
 * Routes callbacks from several listener interfaces through one class, using a kind code and an
 * untyped target given to the constructor. Each interface method casts the target to the type that
 * its branch expects and acts on that object's fields or activity. onEvent and execute switch on
 * kind, and onResult simply forwards to onEvent. onFailure and onComplete cast the target without
 * checking kind, so the object that owns the listener must pass a target of the matching type.
 */
package app.callbacks;

import app.actions.ActionRegistry;
import app.api.ApiService;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import app.events.StoreConfig;
import app.events.SyncManager;
import app.eventstore.EventCountTask;
import app.eventstore.EventDropReporter;
import app.results.ResultHolder;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.transport.WorkflowStep;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import dk.garnonor.workflowapproval.MainLoginActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity;
import dk.garnonor.workflowapproval.activities.LedgerActivity;
import dk.garnonor.workflowapproval.activities.SettingsActivity;

// One callback object for several targets; kind selects which target the call is routed to.
public final class CallbackRouter
        implements ActionRegistry.ActionListener, OnFailureListener, OnCompleteListener, AppDialogs.DialogResultCallback, BottomSheetHelper.SheetCallback {
    /**
     * A value that no switch lists falls to that switch's default branch. For example, kind 8
     * passed to execute casts the target to StoreConfig, so kind and target must be chosen
     * together.
     */
    public final int kind;
    /**
     * This is cast again on every call and never checked up front, so a mismatched target only
     * fails when a callback actually fires.
     */
    public final Object target;

    // AppDialogs.DialogResultCallback, BottomSheetHelper.SheetCallback
    @Override
    public final void onEvent(String event, Object[] results) {
        switch (kind) {
            case 8: {
                InvoiceDocActivity.ActionResultListener listener = (InvoiceDocActivity.ActionResultListener) target;
                // The event name is matched ignoring case, and the back action runs only when the
                // first result unboxes to true. The cast expects at least one Boolean result.
                if (event.equalsIgnoreCase("alertClicked") && (Boolean) results[0]) {
                    listener.activity.onBackPressed();
                }
                break;
            }
            case 9: {
                LedgerActivity.ClickListener clickListener = (LedgerActivity.ClickListener) target;
                if (event.equalsIgnoreCase("clicked")) {
                    LedgerActivity led = clickListener.activity;
                    // Without the permission the notes are neither stored nor sent, so extraNotes
                    // keeps its previous value.
                    if (PermissionChecker.getInstance(led.baseActivity).isGranted()) {
                        // The notes are saved on the activity before the request, so the same text
                        // is available when the response listener runs.
                        led.extraNotes = (String) results[0];
                        ApiService.submitComment(led.baseActivity, led.responseListener, led.invoice.companyId, led.invoice.invoiceId, led.extraNotes);
                    }
                }
                break;
            }
            default: {
                SettingsActivity settings = (SettingsActivity) target;
                if (event.equalsIgnoreCase("clicked")) {
                    // The chosen language is stored first and then shown, so the field and the
                    // label stay in step.
                    settings.language = (String) results[0];
                    settings.currentLanguageText.setText(settings.language);
                }
                break;
            }
        }
    }

    // ActionRegistry.ActionListener
    @Override
    public final Object execute() {
        switch (kind) {
            case 1:
                return ((EventCountTask) target).countEvents();
            case 2:
                ((SyncManager) target).store.reset();
                return null;
            case 3:
                return ((EventDropReporter) target).reportDrops();
            default:
                StoreConfig config = (StoreConfig) target;
                // Every transport context the store reports is scheduled once, each with 1 as the
                // second argument; with no contexts nothing is scheduled.
                for (WorkflowStep step : config.store.getTransportContexts()) {
                    config.listener.schedule(step, 1);
                }
                return null;
        }
    }

    // OnFailureListener
    @Override
    public final void onFailure(Exception e) {
        MainLoginActivity.LoginFailureListener listener = (MainLoginActivity.LoginFailureListener) target;
        // The failure is reported with the current loginType before that value is cleared, so
        // swapping these two lines would report 0.
        AppSession.getInstance().reportLoginFailure(listener.activity.currentActivity, listener.activity.loginType, listener.activity.companyId);
        listener.activity.loginType = 0;
    }

    // OnCompleteListener
    @Override
    public final void onComplete(Task result) {
        ResultHolder.Callback holder = (ResultHolder.Callback) target;
        // The pending value completes with null whether the task succeeded or failed; the Task
        // itself is never inspected.
        holder.pending.complete(null);
    }

    // AppDialogs.DialogResultCallback: dialog results take the same routes as sheet results.
    @Override
    public final void onResult(String event, Object... results) {
        // The varargs arrive as an array, so dialog results follow exactly the routes in onEvent.
        onEvent(event, results);
    }

    public CallbackRouter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

}
