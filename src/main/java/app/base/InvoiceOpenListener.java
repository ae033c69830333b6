/*
 * Connects the approval screen's invoice list to its callbacks: selecting an invoice opens the
 * detail screen with that invoice as the "invoice" extra, and a dispatched event shows the two
 * totals it carries, both through the approval activity given to the constructor.
 */
package app.base;

import android.app.Activity;
import android.content.Intent;

import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;

import app.invoice.InvoiceListAdapter;

import app.model.Invoice;

import app.callbacks.ApprovalCallbacks;

import app.util.ActivityHelper;

import app.session.AppSession;

public final class InvoiceOpenListener implements ApprovalCallbacks, InvoiceListAdapter.OnInvoiceSelectedListener {

    public final ApprovalActivity activity;

    public InvoiceOpenListener(ApprovalActivity approvalActivity) {
        activity = approvalActivity;
    }


    @Override
    public final void onInvoiceSelected(Invoice invoice) {
        int i = ApprovalActivity.ZERO;
        AppSession.getInstance();
        // The detail screen is launched from baseActivity, not from the approval activity itself.
        Activity context = activity.baseActivity;
        Intent intent = new Intent(context, InvoiceDetailActivity.class);
        intent.putExtra("invoice", invoice);
        ActivityHelper.prepareLaunch(context);
        context.startActivity(intent);
    }

    @Override
    public final void dispatch(String str, Object... objArr) {
        int i = ApprovalActivity.ZERO;
        // The first two arguments must be Strings and go to showTotal in that order; the event
        // name is not read.
        String sum = (String) objArr[0];
        String sumMinus = (String) objArr[1];
        activity.showTotal(sum, sumMinus);
    }
}
