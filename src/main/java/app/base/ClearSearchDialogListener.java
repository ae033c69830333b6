/*
 * Handles a dialog button press by closing the open date picker and emptying the posting-date or
 * from-date field it fills, on the ledger or the search screen. The caseIndex field picks the
 * screen, and the stored click listener is cast to that screen's listener type to reach its
 * activity.
 */
package app.base;

import android.content.DialogInterface;
import android.view.View;

import dk.garnonor.workflowapproval.activities.LedgerActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;

/**
 * Dialog listener that cancels the date picker dialog and clears its text field.
 */
public final class ClearSearchDialogListener implements DialogInterface.OnClickListener {

    public final View.OnClickListener listener;  // LedgerActivity.ClickListener or SearchActivity.ClickListener
    public final int caseIndex;  // 0=Ledger, otherwise Search

    /**
     * caseIndex and the listener type must match, or the cast in onClick throws
     * ClassCastException.
     */
    public ClearSearchDialogListener(View.OnClickListener outer, int caseIndex) { 
        this.listener = outer; 
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only 0 selects the ledger branch; any other value takes the search branch.
        switch (caseIndex) {
            case 0: {  // Ledger
                LedgerActivity activity = ((LedgerActivity.ClickListener) listener).activity;
                activity.postingDatePicker.cancel();
                activity.postingDateText.setText("");
                break;
            }
            default: {  // Search
                SearchActivity activity = ((SearchActivity.ClickListener) listener).activity;
                activity.datePickerDialog.cancel();
                activity.fromDateView.setText("");
                activity.fromDateView.setHint("dd-mm-yyyy");
                break;
            }
        }
    }
}
