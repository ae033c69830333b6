package dk.garnonor.workflowapproval.activities;

import app.callbacks.ActionCallbacks;

/**
 * A document screen's callback object as InvoiceDocActionHandler holds it: the listener and the
 * screen it belongs to. InvoiceDocActivity.ActionResultListener is the screen's own subclass.
 */
public abstract class ActionResultListener implements ActionCallbacks {

    public final InvoiceDocActivity activity;

    protected ActionResultListener(InvoiceDocActivity activity) {
        this.activity = activity;
    }
}
