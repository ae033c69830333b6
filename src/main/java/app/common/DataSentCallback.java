/*
 * When the user confirms the detail screen's result dialog, this leaves the screen through the
 * outer activity's back handling.
 */
package app.common;

import app.dialogs.AppDialogs;

import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;

// The detail screen's result dialog (kind 7): closing it leaves the screen.
public final class DataSentCallback implements AppDialogs.DialogResultCallback {

    public final int kind;
    public final InvoiceDetailActivity.ActionListener target;

    public DataSentCallback(int kind, InvoiceDetailActivity.ActionListener target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(String event, Object... results) {
        // Only "alertClicked" with a true first result leaves the screen, and other events do
        // nothing. results[0] must be a Boolean, since the cast fails on anything else.
        if (event.equalsIgnoreCase("alertClicked") && (Boolean) results[0]) {
            target.outer.onBackPressed();
        }
    }
}
