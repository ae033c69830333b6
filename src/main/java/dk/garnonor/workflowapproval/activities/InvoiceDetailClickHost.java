package dk.garnonor.workflowapproval.activities;

import android.view.View;

/**
 * The detail screen's click listener (InvoiceDetailActivity.InvoiceDetailClickHost), as some of its
 * dialog callbacks import it. activity is the screen.
 */
public abstract class InvoiceDetailClickHost implements View.OnClickListener {

    public final InvoiceDetailActivity activity;

    protected InvoiceDetailClickHost(InvoiceDetailActivity activity) {
        this.activity = activity;
    }
}
