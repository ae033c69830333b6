/*
 * Shows one invoice's documents in a swipeable pager, with icons for posting, hold, notes,
 * forward, e-mail and approve/release, each driven by an ActionButton the caller passed as an
 * intent extra. onCreate reads the extras, copies them into alias fields, wires the views to the
 * shared clickListener and requests the invoice documents. Every ApiService answer arrives in
 * actionCallbacks.onEvent: a document answer reveals, tags and enables each icon; a list answer
 * opens the dialog that pendingAction selects. A click dispatches on the tagged button's action
 * string to a comment dialog, a confirmation dialog, the posting screen or a direct request.
 * dataSent is handed back to the caller through onBackPressed.
 */
package dk.garnonor.workflowapproval.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;

import com.google.gson.JsonObject;

import model.ActionButton;
import app.invoice.DocumentPagerAdapter;
import app.api.ApiClient;
import app.api.RequestState;
import app.base.ApprovalActionRouter;
import app.base.ButtonClickRouter;
import app.base.CommentCallbackRouter;
import app.base.InvoiceDocActionHandler;
import app.base.InvoiceDocActionListener;
import app.base.InvoiceDocApproveListener;
import app.base.InvoiceDocRejectListener;
import app.base.LocalizedActivity;
import app.base.PageChangeListener;
import app.callbacks.ActionCallbacks;
import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import dk.garnonor.workflowapproval.R;
import app.eventstore.UiEventHandler;
import app.tasks.TaskExecutor;
import retrofit2.Call;
import model.ApprovalEntry;
import app.model.DocData;
import app.model.Invoice;
import app.request.RequestBuilder;
import app.api.ApiService;
import app.session.AppSession;
import app.session.PermissionChecker;
import app.util.ActivityHelper;
import app.util.App;

/**
 * All screen state sits in public fields, because the routers and dialog callbacks built around
 * this activity read and write them through the listeners' references to it.
 */
public class InvoiceDocActivity extends LocalizedActivity {

    /**
     * One listener serves the back button, the ledger icon and every action icon. It is final and
     * assigned in the constructor, so it already exists when onCreate attaches it to views.
     */
    public final View.OnClickListener clickListener;
    /**
     * Shown by the document request; hidden at the start of every onEvent answer and again in
     * onDestroy.
     */
    public ProgressBar progressBar;
    /**
     * Read from the "invoice" extra. onCreate and every action dereference it without a check, so
     * the launch intent must carry it.
     */
    public Invoice invoice;
    /**
     * From "ShowPost". When true, the ledger icon is revealed with the first posting option as its
     * tag and drawn selected.
     */
    public boolean showPost;
    public String showPostLabel;
    /**
     * These string extras are null when absent and are only passed on to the posting screen;
     * attNotes also decides whether the notes icon starts selected.
     */
    public String postingDate;
    public String attNotes;
    public boolean hasPostingRights;
    /**
     * From "PartialStatus", defaulting to 0. It is passed unchanged as the last argument of every
     * openPostingScreen call.
     */
    public int partialStatus;
    /**
     * The document answer. While it is non-null, onCreate does not request the documents again.
     */
    public DocData ledgerData;
    public boolean isPartialLineApr;
    /**
     * Read from the "approveRleaseWithOutPosting" extra and forwarded to the posting screen as is.
     */
    public String approveWithoutPosting;
    /**
     * The action icons. onCreate leaves them disabled or hidden; onEvent enables each one and sets
     * its ActionButton as the tag, and the click handler reads that button back from the tag.
     */
    public ImageView loadLedgerView,
            awaitsView,
            notesView,
            approveReleaseView,
            forwardView,
            emailView;
    /**
     * Each button is null unless its extra was present. A null button keeps its icon disabled or
     * out of the approve/release priority chain.
     */
    public ActionButton onHoldButton,
            rejectButton,
            addNotesButton,
            forwardButton,
            emailButton,
            releaseButton,
            postButton,
            withoutPostButton;
    /**
     * Fallback for postButton: it fills the ledger icon, and is the last choice for the
     * approve/release icon, only when postButton is null.
     */
    public ActionButton advPostButton = null;
    /**
     * When this list has more than one entry, both the ledger icon and the approve/release icon
     * open a bottom-sheet picker instead of acting on their own tag. With showPost true, onEvent
     * reads entry 0, so the list must then be non-empty.
     */
    public ArrayList<ActionButton> postingOptions;
    /**
     * Replaced by each "OnKeyValueItems" answer; findLedgerValue and its aliases search it.
     */
    public ArrayList<ApprovalEntry> approvalEntries = null;
    public DocumentPagerAdapter pagerAdapter;
    public ViewPager2 viewPager;
    /**
     * Which list request is in flight: 0 forward list, 1 e-mail recipients, 3 release-forward
     * list, -1 none yet. onEvent also handles 2 by opening the search dialog titled with
     * pendingButton. The value is not reset after a list arrives, so the next list answer reuses
     * it.
     */
    public int pendingAction = -1;
    /**
     * Cleared before each forward or e-mail list request and prefilled into the forward search
     * dialog. The forced-comment dialogs for forwarding also edit it.
     */
    public String forwardComment = "";
    public String comment = "";
    /**
     * Set when an "On Data Sent" answer arrives or a child screen reports one, then returned to
     * the caller under the same extra name.
     */
    public boolean dataSent = false;
    /**
     * The mark-invoice and await-payment choices. Both start false. requiresPosting compares them
     * with a button's showMarkLine and showAwaitPay flags, and they are passed as the check-box
     * states to every dialog and posting screen.
     */
    public boolean canPostMain;
    public boolean canPostAlt;
    /**
     * Receives every ApiService answer as onEvent(function, args); the documents request, the
     * approve, release and list requests all report here.
     */
    public final ActionCallbacks actionCallbacks;
    /**
     * Titles the search dialog for pendingAction 2, so it must be set before that list answer
     * arrives.
     */
    public ActionButton pendingButton = null;

    // The names under which the routers (ApprovalActionRouter, ButtonClickRouter,
    // CommentCallbackRouter) and the InvoiceDoc* dialog callbacks read the values above; set once
    // in onCreate.
    public ActionCallbacks callbacks, resultListener;
    /**
     * Set to baseActivity in onCreate.
     */
    public LocalizedActivity context;
    /**
     * onCreate copies these aliases once from the extras they mirror. Unlike the check-box names
     * that joinChoices keeps in step, they are never re-synced.
     */
    public boolean hasPayment, showDetails, keepOpen;
    public String approvalNote, comments, releaseNote, approverNote, payReference, reason, paymentNote, additionalNote;
    /**
     * In onCreate these become addNotesButton, onHoldButton and withoutPostButton, in that order.
     */
    public ActionButton primaryButton, secondaryButton, tertiaryButton;
    public int actionCode, displayMode;
    // canPostMain/canPostAlt/comment under the names the routers (notifyOwner, notifyManager,
    // rejectComment) and the dialog callbacks (commentForced, postAfterApproval) use; joinChoices
    // keeps them one.
    public boolean notifyOwner, notifyManager, commentForced, postAfterApproval;
    public String rejectComment = "";
    // Sent with an e-mail; no extra of this screen carries an attachment name, so it stays null.
    public String attachmentName;

    /** The click listener's class: the routers and dialog callbacks reach the screen through it. */
    public abstract class ButtonClickListener implements View.OnClickListener {
        /**
         * Two names for the same enclosing activity, so code holding this listener can reach the
         * screen's fields under either one.
         */
        public final InvoiceDocActivity outer = InvoiceDocActivity.this;
        public final InvoiceDocActivity activity = InvoiceDocActivity.this;
    }

    /** The class of actionCallbacks, which the selection dialogs' callbacks are given. */
    public abstract class ActionResultListener extends dk.garnonor.workflowapproval.activities.ActionResultListener {
        public final InvoiceDocActivity outer = InvoiceDocActivity.this;

        /**
         * Hands this activity to the superclass in the activities package, so the base listener is
         * bound to this screen.
         */
        public ActionResultListener() {
            super(InvoiceDocActivity.this);
        }
    }

    /**
     * Both listeners are built here because they are final fields. They only touch views when
     * invoked, and that happens after onCreate has looked the views up.
     */
    public InvoiceDocActivity() {
        super();

        // Branches on the function name, ignoring case: "OnSuccess", "OnFailure" or "On Data
        // Sent", and "OnKeyValueItems". Any other name only hides the progress bar.
        actionCallbacks = new ActionResultListener() {
            @Override
            public final void onEvent(String function, Object... args) {
                // The document request shows the progress bar; any answer ends it.
                progressBar.setVisibility(View.GONE);
                if (function.equalsIgnoreCase("OnSuccess")) {
                    // Only a DocData payload is handled. Another success payload just ends the
                    // progress indicator.
                    if (args[0] instanceof DocData) {
                        ledgerData = (DocData) args[0];
                        // The next block may overwrite this tag. For example, with showPost true
                        // and postButton set, the ledger icon ends up tagged with postButton and
                        // still drawn selected.
                        if (showPost) {
                            final ActionButton actionButton = postingOptions.get(0);
                            loadLedgerView.setVisibility(View.VISIBLE);
                            loadLedgerView.setTag(actionButton);
                            loadLedgerView.setSelected(showPost);
                        }
                        // postButton takes priority over advPostButton. With neither present and
                        // showPost false, the ledger icon is hidden again.
                        if (postButton != null || advPostButton != null) {
                            final ActionButton actionButton = postButton != null ? postButton : advPostButton;
                            loadLedgerView.setVisibility(View.VISIBLE);
                            loadLedgerView.setTag(actionButton);
                            loadLedgerView.setSelected(showPost);
                        } else if (!showPost) {
                            loadLedgerView.setVisibility(View.GONE);
                        }
                        // Each optional icon is shown, tagged, enabled and given the listener only
                        // if its button came in the extras. Otherwise it keeps the disabled state
                        // from onCreate.
                        if (onHoldButton != null) {
                            awaitsView.setVisibility(View.VISIBLE);
                            awaitsView.setTag(onHoldButton);
                            awaitsView.setEnabled(true);
                            awaitsView.setOnClickListener(clickListener);
                        }
                        if (addNotesButton != null) {
                            notesView.setVisibility(View.VISIBLE);
                            notesView.setTag(addNotesButton);
                            notesView.setOnClickListener(clickListener);
                            notesView.setEnabled(true);
                            // Drawn selected when notes already exist, that is, when attNotes is
                            // non-null and non-empty.
                            notesView.setSelected(attNotes != null && !attNotes.isEmpty());
                        }
                        if (forwardButton != null) {
                            forwardView.setVisibility(View.VISIBLE);
                            forwardView.setTag(forwardButton);
                            forwardView.setOnClickListener(clickListener);
                            forwardView.setEnabled(true);
                        }
                        if (emailButton != null) {
                            emailView.setVisibility(View.VISIBLE);
                            emailView.setTag(emailButton);
                            emailView.setEnabled(true);
                            emailView.setOnClickListener(clickListener);
                        }
                        // The approve/release icon gets exactly one button, in the priority
                        // release, reject, without-post, post, advanced post. If none exists it
                        // stays INVISIBLE and has no listener, so it cannot be clicked.
                        if (releaseButton != null) {
                            approveReleaseView.setVisibility(View.VISIBLE);
                            approveReleaseView.setTag(releaseButton);
                            approveReleaseView.setEnabled(true);
                            approveReleaseView.setOnClickListener(clickListener);
                        } else if (rejectButton != null) {
                            approveReleaseView.setVisibility(View.VISIBLE);
                            approveReleaseView.setTag(rejectButton);
                            approveReleaseView.setEnabled(true);
                            approveReleaseView.setOnClickListener(clickListener);
                        } else if (withoutPostButton != null) {
                            approveReleaseView.setVisibility(View.VISIBLE);
                            approveReleaseView.setTag(withoutPostButton);
                            approveReleaseView.setEnabled(true);
                            approveReleaseView.setOnClickListener(clickListener);
                        } else if (postButton != null) {
                            approveReleaseView.setVisibility(View.VISIBLE);
                            approveReleaseView.setTag(postButton);
                            approveReleaseView.setEnabled(true);
                            approveReleaseView.setOnClickListener(clickListener);
                        } else if (advPostButton != null) {
                            approveReleaseView.setVisibility(View.VISIBLE);
                            approveReleaseView.setTag(advPostButton);
                            approveReleaseView.setEnabled(true);
                            approveReleaseView.setOnClickListener(clickListener);
                        }
                        // The adapter is created once and reused. Each answer replaces its
                        // documents and re-sets it on the pager, and swiping is enabled only after
                        // the documents arrive.
                        if (pagerAdapter == null)
                            pagerAdapter = new DocumentPagerAdapter(baseActivity);
                        pagerAdapter.documents = ledgerData;
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setUserInputEnabled(true);
                    }
                } else if (function.equalsIgnoreCase("OnFailure") || function.equalsIgnoreCase("On Data Sent")) {
                    // Here args[0] is the Integer action code and args[1], if present, the
                    // server's message. A blank message falls back to a string chosen by the code;
                    // any other code keeps the message as given. For example, {102, ""} shows
                    // invoice_released and marks the approve icon selected.
                    if (function.equalsIgnoreCase("On Data Sent")) {
                        dataSent = true;
                        String poster = "";
                        if (args.length > 1) {
                            poster = (String) args[1];
                        }
                        if ((Integer) args[0] == 101) {
                            if (poster.isBlank())
                                poster = getString(R.string.invoice_approved);
                            approveReleaseView.setSelected(true);
                        } else {
                            if ((Integer) args[0] == 102) {
                                if (poster.isBlank())
                                    poster = getString(R.string.invoice_released);
                                approveReleaseView.setSelected(true);
                            } else if ((Integer) args[0] == 105) {
                                if (poster.isBlank())
                                    poster = getString(R.string.invoice_forwarded);
                            } else if ((Integer) args[0] == 103) {
                                // The notes code also marks the notes icon selected, matching how
                                // a loaded invoice with notes is drawn.
                                notesView.setSelected(true);
                                if (poster.isBlank())
                                    poster = getString(R.string.invoice_notes_added);
                            } else if ((Integer) args[0] == 106) {
                                if (poster.isBlank())
                                    poster = getString(R.string.invoice_email_sent);
                            } else if ((Integer) args[0] == 104) {
                                if (poster.isBlank())
                                    poster = getString(R.string.invoice_awaits_one);
                            } else if ((Integer) args[0] == 114) {
                                if (poster.isBlank())
                                    poster = getString(R.string.invoice_rejected);
                            }
                        }
                        // The alert's callback calls onBackPressed, so dismissing any success
                        // closes this screen and reports dataSent true to the caller.
                        AppDialogs.getInstance().showAlertDialog(baseActivity, poster, invoice.status, (Integer) args[0], true, (function1, args1) -> onBackPressed());
                    } else {
                        // On failure, args[0] is the message. With a second argument it appears in
                        // a modal error dialog with an OK button; otherwise it appears through
                        // App.showMessage.
                        if (args.length > 1) {
                            AlertDialogManager.getInstance().showDialog(baseActivity,
                                    getResources().getString(R.string.error),
                                    (String) args[0],
                                    getResources().getString(R.string.ok),
                                    "",
                                    null);
                        } else {
                            App.showMessage(baseActivity, (String) args[0]);
                        }
                    }
                } else if (function.equalsIgnoreCase("OnKeyValueItems")) {
                    // The list is stored with an unchecked cast before it is used, so
                    // findLedgerValue can search it later.
                    approvalEntries = (ArrayList<ApprovalEntry>) args[0];
                    // Forward (0) and release-forward (3) both open the searchable forward dialog.
                    // A null or empty list returns without any dialog.
                    if (pendingAction == 0 || pendingAction == 3) {
                        if (approvalEntries == null || approvalEntries.size() == 0) {
                            return;
                        }
                        AppDialogs.getInstance().showSearchDialog(
                                baseActivity,
                                getString(R.string.forward),
                                forwardComment.isEmpty() ? "" : forwardComment,
                                approvalEntries,
                                new UiEventHandler(9, this));
                    } else if (pendingAction == 1) {
                        // E-mail recipients open the e-mail dialog, whose handler runs in mode 1.
                        AppDialogs.getInstance().showEmailDialog(
                                baseActivity,
                                approvalEntries,
                                new InvoiceDocActionHandler(this, 1));
                    } else if (pendingAction == 2) {
                        AppDialogs.getInstance().showSearchDialog(
                                baseActivity,
                                pendingButton.title,
                                forwardComment.isEmpty() ? "" : forwardComment,
                                approvalEntries,
                                new InvoiceDocActionHandler(this, 0));
                    }
                }
            }
        };

        clickListener = new ButtonClickListener() {
            @Override
            public final void onClick(View view) {
                // The routers and dialog callbacks start from this screen's choices.
                joinChoices(canPostMain, canPostAlt, comment);
                // onBackPressed stores dataSent as the result before closing.
                if (view.getId() == R.id.back_button) {
                    onBackPressed();
                    finish();
                } else if (view.getId() == R.id.load_ledger) {
                    // With several posting options, the picker's router (mode 0) takes over.
                    // Otherwise the button tagged on the icon decides the action.
                    if (postingOptions != null && postingOptions.size() > 1) {
                        BottomSheetHelper.getInstance().showSelectableList(baseActivity, postingOptions,
                                new ButtonClickRouter(this, 0));
                    } else {
                        final ActionButton actionButton = (ActionButton) view.getTag();
                        // A partial-release button opens the posting screen at once, with posting
                        // rights, mark-invoice and await-payment all false, and skips the other
                        // action checks.
                        if (actionButton.partialRelease) {
                            AppSession.getInstance().openPostingScreen(baseActivity,
                                    false,
                                    showPostLabel,
                                    showPost,
                                    actionButton,
                                    null,
                                    null,
                                    approveWithoutPosting,
                                    null, invoice, attNotes,
                                    "",
                                    postingDate,
                                    false,
                                    false, partialStatus);
                            return;
                        }
                        // Approve without posting has three paths. A forced comment goes to the
                        // comment dialog first. If the check-box choices match the button's flags,
                        // or no confirmation is needed, the approval is sent directly, but only
                        // with permission granted. Otherwise a confirmation dialog is shown. For
                        // example, a button with only showMarkLine and canPostMain true is sent
                        // without confirming.
                        if (actionButton.action.equalsIgnoreCase("appNoPostBtn")) {
                            if (actionButton.forceComment) {
                                AppDialogs.getInstance().showMenuDialog(
                                        baseActivity,
                                        getString(R.string.forced_cmnts),
                                        actionButton,
                                        "",
                                        comment,
                                        canPostMain,
                                        canPostAlt,
                                        0,
                                        false,
                                        new ApprovalActionRouter(this, 2));
                            } else if (requiresPosting(InvoiceDocActivity.this, actionButton) || !actionButton.needsConfirmation()) {
                                if (PermissionChecker.getInstance(baseActivity).isGranted())
                                    ApiService.approveInvoice(baseActivity, actionCallbacks, canPostMain, canPostAlt, invoice.companyId, invoice.invoiceId, "");
                            } else {
                                AppDialogs.getInstance().showConfirmDialog(
                                        baseActivity,
                                        false,
                                        "",
                                        actionButton,
                                        canPostMain,
                                        canPostAlt,
                                        new ButtonClickRouter(this, 2));
                            }
                        } else if (actionButton.action.equalsIgnoreCase("appPostBtn")
                                || actionButton.action.equalsIgnoreCase("advappPostBtn")
                                || actionButton.action.equalsIgnoreCase("UsrpartialappDocBtn")) {
                            if (actionButton.forceComment) {
                                AppDialogs.getInstance().showMenuDialog(
                                        baseActivity,
                                        getString(R.string.forced_cmnts),
                                        actionButton,
                                        "",
                                        comment,
                                        canPostMain,
                                        canPostAlt,
                                        0,
                                        false,
                                        new InvoiceDocRejectListener(this, actionButton, 1));
                            } else if (requiresPosting(InvoiceDocActivity.this, actionButton) || !actionButton.needsConfirmation())
                                AppSession.getInstance().openPostingScreen(baseActivity,
                                        hasPostingRights,
                                        "",
                                        false,
                                        actionButton,
                                        addNotesButton,
                                        onHoldButton,
                                        approveWithoutPosting,
                                        withoutPostButton, invoice, attNotes,
                                        "",
                                        postingDate,
                                        canPostMain,
                                        canPostAlt,partialStatus);
                            else
                                AppDialogs.getInstance().showConfirmDialog(
                                        baseActivity,
                                        false,
                                        "",
                                        actionButton,
                                        canPostMain,
                                        canPostAlt,
                                        new InvoiceDocActionListener(this, actionButton, 0));
                        } else if (actionButton.action.equalsIgnoreCase("releaseDocBtn")
                                || actionButton.action.equalsIgnoreCase("releaseNoPayDocBtn")
                                || actionButton.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                            // Release actions that need per-line approval go through the posting
                            // screen. Other releases are sent at once with the invoice's status
                            // and the action string, when permission is granted.
                            if (actionButton.partialLineApproval)
                                AppSession.getInstance().openPostingScreen(baseActivity,
                                        hasPostingRights,
                                        showPostLabel,
                                        false,
                                        actionButton,
                                        addNotesButton,
                                        onHoldButton,
                                        approveWithoutPosting,
                                        withoutPostButton, invoice, attNotes,
                                        "",
                                        postingDate,
                                        canPostMain,
                                        canPostAlt,partialStatus);
                            else if (PermissionChecker.getInstance(baseActivity).isGranted())
                                ApiService.releaseInvoice(baseActivity, actionCallbacks, invoice.companyId, invoice.invoiceId, invoice.status, actionButton.action, null);
                        } else if (actionButton.action.equalsIgnoreCase("forwardrelBtn")) {
                            // A forced comment is collected before forwarding on release.
                            // Otherwise the comment is cleared, pendingAction is set to 3, and the
                            // release-forward list is requested; its answer opens the dialog in
                            // onEvent.
                            if (actionButton.forceComment) {
                                AppDialogs.getInstance().showMenuDialog(
                                        baseActivity,
                                        getString(R.string.forced_cmnts),
                                        actionButton,
                                        "",
                                        forwardComment,
                                        false,
                                        false,
                                        0,
                                        true,
                                        new ButtonClickRouter(this, 3));
                            } else {
                                if (!PermissionChecker.getInstance(baseActivity).isGranted())
                                    return;
                                forwardComment = "";
                                pendingAction = 3;
                                ApiService.loadReleaseForwardList(baseActivity, actionCallbacks, invoice.companyId, invoice.invoiceId);
                            }
                        } else if (actionButton.action.equalsIgnoreCase("rejBackDocBtn")
                                || actionButton.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                            // Rejecting back always asks for a comment first, in a dialog titled
                            // with the button's own title.
                            AppDialogs.getInstance().showMenuDialog(
                                    baseActivity,
                                    actionButton.title,
                                    actionButton,
                                    "",
                                    comment,
                                    false,
                                    false,
                                    0,
                                    false,
                                    new InvoiceDocRejectListener(this, actionButton, 2));
                        }
                    }
                } else if (view.getId() == R.id.approve_release) {
                    // Same picker rule as the ledger icon, but with router mode 3.
                    if (postingOptions != null && postingOptions.size() > 1) {
                        BottomSheetHelper.getInstance().showSelectableList(baseActivity, postingOptions,
                                new ApprovalActionRouter(this, 3));
                    } else {
                        // Same dispatch as the ledger icon, in a different order and without the
                        // partial-release shortcut. The routers and listeners are given different
                        // modes so their callbacks can tell which icon started them.
                        final ActionButton actionButton = (ActionButton) view.getTag();
                        if (actionButton.action.equalsIgnoreCase("releaseDocBtn")
                                || actionButton.action.equalsIgnoreCase("releaseNoPayDocBtn")
                                || actionButton.action.equalsIgnoreCase("UsrpartialrelDocBtn")) {
                            if (actionButton.partialLineApproval)
                                AppSession.getInstance().openPostingScreen(baseActivity,
                                        hasPostingRights,
                                        showPostLabel,
                                        false,
                                        actionButton,
                                        addNotesButton,
                                        onHoldButton,
                                        approveWithoutPosting,
                                        withoutPostButton, invoice, attNotes,
                                        "",
                                        postingDate,
                                        canPostMain,
                                        canPostAlt,partialStatus);
                            else if (PermissionChecker.getInstance(baseActivity).isGranted())
                                ApiService.releaseInvoice(baseActivity, actionCallbacks, invoice.companyId, invoice.invoiceId, invoice.status, actionButton.action, null);
                        } else if (actionButton.action.equalsIgnoreCase("forwardrelBtn")) {
                            if (actionButton.forceComment) {
                                AppDialogs.getInstance().showMenuDialog(
                                        baseActivity,
                                        getString(R.string.forced_cmnts),
                                        actionButton,
                                        "",
                                        forwardComment,
                                        false,
                                        false,
                                        0,
                                        true,
                                        new ButtonClickRouter(this, 4));
                            } else {
                                if (!PermissionChecker.getInstance(baseActivity).isGranted())
                                    return;
                                forwardComment = "";
                                pendingAction = 3;
                                ApiService.loadReleaseForwardList(baseActivity, actionCallbacks, invoice.companyId, invoice.invoiceId);
                            }
                        } else if (actionButton.action.equalsIgnoreCase("rejBackDocBtn")
                                || actionButton.action.equalsIgnoreCase("rejBackrelDocBtn")) {
                            AppDialogs.getInstance().showMenuDialog(
                                    baseActivity,
                                    actionButton.title,
                                    actionButton,
                                    "",
                                    comment, false,
                                    false,
                                    0,
                                    false,
                                    new InvoiceDocRejectListener(this, actionButton, 3));
                        } else if (actionButton.action.equalsIgnoreCase("appNoPostBtn")) {
                            if (actionButton.forceComment) {
                                AppDialogs.getInstance().showMenuDialog(
                                        baseActivity,
                                        getString(R.string.forced_cmnts),
                                        actionButton,
                                        "",
                                        comment,
                                        canPostMain,
                                        canPostAlt,
                                        0,
                                        false,
                                        new CommentCallbackRouter(this, 0));
                            } else if (requiresPosting(InvoiceDocActivity.this, actionButton) || !actionButton.needsConfirmation()) {
                                if (PermissionChecker.getInstance(baseActivity).isGranted())
                                    ApiService.approveInvoice(baseActivity, actionCallbacks, canPostMain, canPostAlt, invoice.companyId, invoice.invoiceId, "");
                            } else {
                                AppDialogs.getInstance().showConfirmDialog(
                                        baseActivity,
                                        false,
                                        "",
                                        actionButton,
                                        canPostMain,
                                        canPostAlt,
                                        new ApprovalActionRouter(this, 0));
                            }
                        } else if (actionButton.action.equalsIgnoreCase("appPostBtn")
                                || actionButton.action.equalsIgnoreCase("advappPostBtn")
                                || actionButton.action.equalsIgnoreCase("UsrpartialappDocBtn")) {
                            if (actionButton.forceComment) {
                                AppDialogs.getInstance().showMenuDialog(
                                        baseActivity,
                                        getString(R.string.forced_cmnts),
                                        actionButton,
                                        "",
                                        comment,
                                        canPostMain,
                                        canPostAlt,
                                        0,
                                        false,
                                        new InvoiceDocApproveListener(this, actionButton, 0));
                            } else if (requiresPosting(InvoiceDocActivity.this, actionButton) || !actionButton.needsConfirmation()) {
                                AppSession.getInstance().openPostingScreen(baseActivity,
                                        hasPostingRights,
                                        showPostLabel,
                                        false,
                                        actionButton,
                                        addNotesButton,
                                        onHoldButton,
                                        approveWithoutPosting,
                                        withoutPostButton, invoice, attNotes,
                                        "",
                                        postingDate,
                                        canPostMain,
                                        canPostAlt,partialStatus);
                            } else {
                                AppDialogs.getInstance().showConfirmDialog(
                                        baseActivity,
                                        false,
                                        "",
                                        actionButton,
                                        canPostMain,
                                        canPostAlt,
                                        new InvoiceDocRejectListener(this, actionButton, 0));
                            }
                        }
                    }
                } else if (view.getTag() != null) {
                    final ActionButton actionButton = (ActionButton) view.getTag();
                    if (actionButton.action.equalsIgnoreCase("attNoteBtn")) {
                        // The notes dialog opens prefilled with the existing notes, in dialog mode
                        // 2.
                        AppDialogs.getInstance().showMenuDialog(
                                baseActivity,
                                getString(R.string.add_notes),
                                actionButton,
                                attNotes,
                                comment,
                                canPostMain,
                                canPostAlt,
                                2,
                                true,
                                new ApprovalActionRouter(this, 1));
                    } else if (actionButton.action.equalsIgnoreCase("forwardBtn")) {
                        if (actionButton.forceComment) {
                            AppDialogs.getInstance().showMenuDialog(
                                    baseActivity,
                                    getString(R.string.forced_cmnts),
                                    actionButton,
                                    "",
                                    forwardComment,
                                    false,
                                    false,
                                    0,
                                    true,
                                    new ButtonClickRouter(this, 1));
                        } else {
                            // Without permission, the forward is dropped before forwardComment or
                            // pendingAction change.
                            if (!PermissionChecker.getInstance(baseActivity).isGranted())
                                return;
                            forwardComment = "";
                            pendingAction = 0;
                            ApiService.loadForwardList(baseActivity, actionCallbacks, invoice.companyId, invoice.invoiceId);
                        }
                    } else if (actionButton.action.equalsIgnoreCase("newEmailThread")) {
                        // E-mail first loads the recipients; pendingAction 1 makes the answer open
                        // the e-mail dialog.
                        if (PermissionChecker.getInstance(baseActivity).isGranted()) {
                            forwardComment = "";
                            pendingAction = 1;
                            ApiService.loadEmailRecipients(baseActivity, actionCallbacks, invoice.invoiceId);
                        }
                    } else if (actionButton.action.equalsIgnoreCase("declineDocBtn")) {
                        // Putting on hold shows the invoice total in the dialog, in mode 1.
                        AppDialogs.getInstance().showMenuDialog(
                                baseActivity,
                                getString(R.string.put_onhold),
                                actionButton,
                                invoice.getTotal(),
                                comment,
                                canPostMain,
                                canPostAlt,
                                1,
                                true,
                                new CommentCallbackRouter(this, 1));
                    }
                }
            }
        };
    }

    /**
     * Searches approvalEntries in order, ignoring case, and returns the first match's value, or
     * "0" when no key matches. It needs an "OnKeyValueItems" answer to have stored a non-null list
     * first.
     */
    public static String findLedgerValue(final InvoiceDocActivity documentActivity, final String key) {
        for (int i = 0; i < documentActivity.approvalEntries.size(); i++) {
            final ApprovalEntry entry = documentActivity.approvalEntries.get(i);
            if (entry.key.equalsIgnoreCase(key))
                return entry.value;
        }
        return "0";
    }

    /**
     * With both flags set on the button, returns true only when both choices are true. With one
     * flag, it returns that flag's choice; with neither, false. For example, showAwaitPay alone
     * with canPostAlt false gives false, so a button needing confirmation shows the confirm
     * dialog.
     */
    public static boolean requiresPosting(final InvoiceDocActivity activity, final ActionButton actionButton) {
        if (actionButton.showMarkLine && actionButton.showAwaitPay) {
            if (activity.canPostMain && activity.canPostAlt) {
                return true;
            }
        } else {
            if (actionButton.showMarkLine) {
                return activity.canPostMain;
            }
            if (actionButton.showAwaitPay) {
                return activity.canPostAlt;
            }
        }
        return false;
    }

    /**
     * Sends an approval only for an auto-approve button that has an approval and when markInvoice is false.
     * That false markInvoice is passed on as the main-posting flag. Returns whether the request was sent.
     */
    public static boolean trySend(final InvoiceDocActivity activity, final ActionButton actionButton, final boolean markInvoice, final String comment) {
        boolean sent = false;
        // For example, a postable, enabled button with markInvoice false sends the approval using
        // the current canPostAlt and returns true. With markInvoice true nothing is sent and false
        // is returned, leaving the caller to act.
        if (actionButton.postable && actionButton.postingEnabled && !markInvoice) {
            ApiService.approveInvoice(activity.baseActivity, activity.actionCallbacks, markInvoice, activity.canPostAlt, activity.invoice.companyId, activity.invoice.invoiceId, comment);
            sent = true;
        }
        return sent;
    }

    // The names the routers, dialog callbacks and UiEventHandler use for the helpers above.
    public static String lookupValue(final InvoiceDocActivity activity, final String key) {
        return findLedgerValue(activity, key);
    }

    public static String resolveTarget(final InvoiceDocActivity activity, final String key) {
        return findLedgerValue(activity, key);
    }

    /**
     * Returns exactly what requiresPosting returns for the same arguments.
     */
    public static boolean requiresConfirmation(final InvoiceDocActivity activity, final ActionButton actionButton) {
        return requiresPosting(activity, actionButton);
    }

    public static boolean sendPostAction(final InvoiceDocActivity activity, final ActionButton actionButton, final boolean markInvoice, final String comment) {
        // Copies the names the dialog callbacks write (commentForced, postAfterApproval, comment)
        // back into every name first, so trySend reads canPostAlt as the dialog left it.
        activity.joinChoices(activity.commentForced, activity.postAfterApproval, activity.comment);
        return trySend(activity, actionButton, markInvoice, comment);
    }

    /** Sets the dialogs' check boxes (mark invoice, await payment) and comment under every name. */
    public void joinChoices(boolean markInvoice, boolean awaitPayment, String text) {
        // Chained assignment keeps each group equal. For example, joinChoices(true, false, "ok")
        // sets canPostMain, notifyOwner and commentForced to true, the three await-payment names
        // to false, and comment and rejectComment to "ok".
        canPostMain = notifyOwner = commentForced = markInvoice;
        canPostAlt = notifyManager = postAfterApproval = awaitPayment;
        comment = rejectComment = text;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_doc);
        // Locked to portrait, which the lint suppression above allows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Without extras, invoice stays null, yet the header lines below read its fields.
        if (getIntent().getExtras() != null) {
            invoice = (Invoice) getIntent().getSerializableExtra("invoice");
        }

        if (getIntent().getExtras() != null) {
            attNotes = getIntent().getStringExtra("attNotesString");
        }

        // Missing boolean extras read as false, missing int extras as 0, and missing string extras
        // as null.
        showPost = getIntent().getBooleanExtra("ShowPost", false);
        isPartialLineApr = getIntent().getBooleanExtra("isPartialLineApr", false);
        if (getIntent().hasExtra("ShowPostLabel"))
            showPostLabel = getIntent().getStringExtra("ShowPostLabel");

        partialStatus = getIntent().getIntExtra("PartialStatus", 0);
        postingDate = getIntent().getStringExtra("postingDate");
        hasPostingRights = getIntent().getBooleanExtra("hasPostingRights", false);
        approveWithoutPosting = getIntent().getStringExtra("approveRleaseWithOutPosting");

        // Each optional extra is read only if present, so an absent key leaves the field null.
        if (getIntent().hasExtra("postingOptions"))
            postingOptions = (ArrayList<ActionButton>) getIntent().getSerializableExtra("postingOptions");

        if (getIntent().hasExtra("OnHoldBtn"))
            onHoldButton = (ActionButton) getIntent().getSerializableExtra("OnHoldBtn");

        if (getIntent().hasExtra("rejBackDocBtn"))
            rejectButton = (ActionButton) getIntent().getSerializableExtra("rejBackDocBtn");

        if (getIntent().hasExtra("AddNotesBtn"))
            addNotesButton = (ActionButton) getIntent().getSerializableExtra("AddNotesBtn");

        if (getIntent().hasExtra("ForwardBtn"))
            forwardButton = (ActionButton) getIntent().getSerializableExtra("ForwardBtn");

        if (getIntent().hasExtra("EmailBtn"))
            emailButton = (ActionButton) getIntent().getSerializableExtra("EmailBtn");

        if (getIntent().hasExtra("ReleaseBtn"))
            releaseButton = (ActionButton) getIntent().getSerializableExtra("ReleaseBtn");

        if (getIntent().hasExtra("PostBtn"))
            postButton = (ActionButton) getIntent().getSerializableExtra("PostBtn");

        if (getIntent().hasExtra("AdvPosyBtn"))
            advPostButton = (ActionButton) getIntent().getSerializableExtra("AdvPosyBtn");

        if (getIntent().hasExtra("WithoutPostBtn"))
            withoutPostButton = (ActionButton) getIntent().getSerializableExtra("WithoutPostBtn");

        // baseActivity, inherited from LocalizedActivity, is set before any listener, dialog or
        // request uses it. The alias copies follow, so they hold the values just read.
        baseActivity = this;
        callbacks = resultListener = actionCallbacks;
        context = baseActivity;
        hasPayment = showDetails = hasPostingRights;
        keepOpen = showPost;
        approvalNote = comments = showPostLabel;
        releaseNote = approverNote = approveWithoutPosting;
        payReference = reason = attNotes;
        paymentNote = additionalNote = postingDate;
        actionCode = displayMode = partialStatus;
        primaryButton = addNotesButton;
        secondaryButton = onHoldButton;
        tertiaryButton = withoutPostButton;

        // Looked up before the request below, which is given this bar and whose answer hides it.
        progressBar = findViewById(R.id.progress_circular);


        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.company_name)).setText(invoice.companyName);
        ((TextView) findViewById(R.id.user_name)).setText(invoice.creditor);
        ((TextView) findViewById(R.id.invoice_total)).setText(invoice.getTotal());
        ((TextView) findViewById(R.id.currency_invoice)).setText(invoice.currency);

        loadLedgerView = findViewById(R.id.load_ledger);
        // Hidden until the documents arrive. The approve icon is made INVISIBLE rather than GONE,
        // so it keeps its place in the layout.
        loadLedgerView.setVisibility(View.GONE);
        loadLedgerView.setOnClickListener(clickListener);

        awaitsView = findViewById(R.id.awaits);
        notesView = findViewById(R.id.notes_btn);
        approveReleaseView = findViewById(R.id.approve_release);
        forwardView = findViewById(R.id.forward);
        emailView = findViewById(R.id.email);

        awaitsView.setEnabled(false);
        notesView.setEnabled(false);
        approveReleaseView.setVisibility(View.INVISIBLE);
        forwardView.setEnabled(false);
        emailView.setEnabled(false);

        viewPager = findViewById(R.id.doc_viewpager);
        // Keeps two pages on each side of the current one attached while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        viewPager.registerOnPageChangeCallback(new PageChangeListener());

        // Request the invoice documents unless they are already loaded or a request is running
        if (ledgerData == null && PermissionChecker.getInstance(baseActivity).isGranted()) {
            // Skips the request while another screen is busy or ApiService is already loading, so
            // only one documents request runs at a time.
            if (!ActivityHelper.isBusy() && !ApiService.isLoading()) {
                // prepareRequest is given the company and user first; InvId is then added to the
                // shared ApiService.params map, which the call below sends.
                ApiService.prepareRequest(actionCallbacks, invoice.companyId, AppSession.userId);
                ApiService.params.put("InvId", invoice.invoiceId);
                ApiService.progressBar = progressBar;
                final RequestBuilder request = ApiService.requestBuilder(actionCallbacks);
                request.progressBar = ApiService.progressBar;
                request.setMode(0);
                final RequestState state = request.state;
                // The Retrofit call is built from the same params map and stored on the request
                // state before being enqueued with the request's listener wrapped in an
                // ErrorLogger.
                final Call<JsonObject> call = state.call = ApiClient.createService().getInvoiceDocs(ApiService.params);
                state.kind = 8;
                state.args = new Object[]{null};
                TaskExecutor.enqueue(state.new ErrorLogger<>(request.listener), call);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Records this screen as the current activity each time it returns to the foreground.
        App.currentActivity = baseActivity;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result whose "On Data Sent" extra is present and true. This screen
        // then closes too, passing dataSent up to its own caller.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("On Data Sent")
                && (Boolean) data.getExtras().get("On Data Sent")) {
            dataSent = true;
            onBackPressed();
        }
    }

    @Override
    public final void onBackPressed() {
        // The result is always RESULT_OK; the caller tells outcomes apart by the "On Data Sent"
        // boolean.
        Intent intent = new Intent();
        intent.putExtra("On Data Sent", dataSent);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onDestroy() {
        // Runs the helper's cleanup for this screen and hides the progress bar before the
        // superclass tears the activity down.
        ActivityHelper.cleanup(baseActivity);
        progressBar.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // Adds nothing beyond the superclass's pause handling.
        super.onPause();
    }
}
