/*
 * Adapts a document-screen button into a dialog callback: it builds one InvoiceDocApproveListener
 * per instance and passes each event and its arguments to it unchanged.
 */
package app.base;

import model.ActionButton;
import app.dialogs.AppDialogs;
import dk.garnonor.workflowapproval.activities.InvoiceDocActivity.ButtonClickListener;

/**
 * The routers' name for InvoiceDocApproveListener: hands every dialog result on to it.
 */
public final class CommentedActionListener implements AppDialogs.DialogResultCallback {

    public final InvoiceDocApproveListener target;

    public CommentedActionListener(ButtonClickListener owner, ActionButton button, int caseIndex) {
        // Built in the constructor, so the target exists before any result arrives.
        this.target = new InvoiceDocApproveListener(owner, button, caseIndex);
    }

    @Override
    public void onResult(String event, Object... args) {
        target.onResult(event, args);
    }
}
