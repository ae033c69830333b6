package model;

import java.io.Serializable;

// An action the invoice offers (approve, release, forward, ...) as the server describes it, or
// the posting button that opens the posting lines.
public class ActionButton implements Serializable {

    // Set on the posting button only.
    public final boolean partialRelease;
    // The posting button has no id from the server: blank, so the id checks pass it by.
    public String action = "";
    public String title;
    public String editBoxTitle = "";
    public boolean simplePost = true;
    public boolean forceComment;
    public boolean showMarkLine;
    public boolean alreadyMarkedInvoice;
    public String markLineText;
    public boolean showAwaitPay;
    public String awaitPayText;
    public boolean partialLineApproval;
    public boolean editable;
    public boolean forceApproveNoPost;
    public boolean hideFields;
    public boolean accountsFixed;
    public boolean readOnly;
    public boolean submitted;
    public boolean postable;
    public boolean postingEnabled;
    public boolean dimensionSuggestionsOnly;

    public ActionButton(boolean postingButton) {
        this.partialRelease = postingButton;
    }

    public boolean isPostingButton() {
        return partialRelease;
    }

    // The confirm dialog has something to offer: marking the invoice or awaiting payment.
    public boolean hasOptions() {
        return showMarkLine || showAwaitPay;
    }

    // The dialog callbacks' names for hasOptions.
    public boolean canSubmit() {
        return hasOptions();
    }

    public boolean isConfirmable() {
        return hasOptions();
    }

    public void setId(String id) {
        action = id;
    }

    public void setLabel(String label) {
        title = label;
    }

    public void setHelpText(String helpText) {
        editBoxTitle = helpText;
    }

    public void setSimple(boolean simple) {
        simplePost = simple;
    }

    public void setForceComment(boolean forceComment) {
        this.forceComment = forceComment;
    }

    public void setMarkInvoice(boolean markInvoice) {
        showMarkLine = markInvoice;
    }

    public void setAlreadyMarkedInvoice(boolean marked) {
        alreadyMarkedInvoice = marked;
    }

    public void setMarkInvoiceLabel(String label) {
        markLineText = label;
    }

    public void setAwaitPayment(boolean awaitPayment) {
        showAwaitPay = awaitPayment;
    }

    public void setAwaitPaymentText(String text) {
        awaitPayText = text;
    }

    public boolean isPartialLineApproval() {
        return partialLineApproval;
    }

    public void setPartialLineApproval(boolean partialLineApproval) {
        this.partialLineApproval = partialLineApproval;
    }

    public void setPartialEditable(boolean partialEditable) {
        editable = partialEditable;
    }

    public void setForceApproveNoPost(boolean forceApproveNoPost) {
        this.forceApproveNoPost = forceApproveNoPost;
    }

    public void setHideLedgerAccount(boolean hide) {
        hideFields = hide;
    }

    public void setDisableLedgerAccVat(boolean disable) {
        accountsFixed = disable;
    }

    public void setDisableAddNewLine(boolean disable) {
        readOnly = disable;
    }

    public void setDisableAmount(boolean disable) {
        submitted = disable;
    }

    // --- invoice documents ---
    // The names the document screen and its routers use for hasOptions().
    public boolean needsConfirmation() {
        return hasOptions();
    }

    public boolean isFinal() {
        return hasOptions();
    }
}
