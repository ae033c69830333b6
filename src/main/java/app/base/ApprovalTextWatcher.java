/*
 * Reacts to edits of the invoice search text: an empty query restores the type-filtered list,
 * other text filters the adapter by type and query, then clearSearch is told which of the two
 * happened.
 */
package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import dk.garnonor.workflowapproval.activities.ApprovalActivity;

public final class ApprovalTextWatcher implements TextWatcher {

    public final ApprovalActivity activity;

    public ApprovalTextWatcher(ApprovalActivity approvalActivity) {
        activity = approvalActivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        boolean clear = true;
        if (editable == null || editable.toString().isEmpty()) {
            // Resets only when the adapter holds no more items than the company's invoice list;
            // with no adapter nothing resets, yet clearSearch(true) still runs.
            if (activity.invoicesAdapter != null && activity.invoicesAdapter.getItemCount() <= activity.companyData.invoices.size()) {

                activity.invoicesAdapter.filterByType(activity.filterType);
                // The "all" filter reports no total of its own, so the list's total is shown again.
                if (activity.filterType == 1) {
                    activity.showTotal(activity.companyData.totalInvAmountInAllTotal, activity.currentFilter);
                }
            }
        } else if (activity.invoicesAdapter == null) {
            // Text with no adapter returns before clearSearch, leaving the search state as it was.
            return;
        } else {
            activity.invoicesAdapter.filterInvoices(activity.filterType, editable);
            clear = false;
        }
        activity.clearSearch(clear);
    }
}
