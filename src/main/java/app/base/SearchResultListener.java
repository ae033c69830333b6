/*
 * Connects search results to the search screen. Totals delivered through the approval callbacks go
 * into the total view, and a chosen invoice opens the detail screen with that invoice in the
 * intent.
 */
package app.base;

import android.content.Intent;

import app.callbacks.ApprovalCallbacks;
import app.invoice.InvoiceListAdapter.OnInvoiceSelectedListener;
import app.model.Invoice;
import app.session.AppSession;
import app.util.ActivityHelper;
import dk.garnonor.workflowapproval.activities.InvoiceDetailActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;

/**
 * Listener for SearchActivity search results: shows the totals and opens a selected invoice.
 */
public final class SearchResultListener implements ApprovalCallbacks, OnInvoiceSelectedListener {

    public final SearchActivity activity;

    public SearchResultListener(SearchActivity activity) { this.activity = activity; }

    @Override
    public void dispatch(String currency, Object... totalsData) {
        // totalsData must hold at least two Strings, the formatted amount first and the currency
        // second. For example, "1.250,00" and "DKK" show as "1.250,00 DKK".
        String formatted = (String) totalsData[0];
        String curr = (String) totalsData[1];
        activity.invoicesTotalView.setText(formatted + " " + curr);
    }

    @Override
    public void onInvoiceSelected(Invoice invoice) {
        AppSession.getInstance();
        Intent intent = new Intent(activity.baseActivity, InvoiceDetailActivity.class);
        // The invoice travels under the key "invoice", and the transition is prepared before the
        // detail screen starts.
        intent.putExtra("invoice", invoice);
        ActivityHelper.prepareTransition(activity.baseActivity);
        activity.baseActivity.startActivity(intent);
    }
}
