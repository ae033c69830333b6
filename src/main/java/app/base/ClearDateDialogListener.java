/*
 * Handles a dialog button press by closing the due-date picker and emptying the date field it
 * fills, on either the ledger screen or the search screen. The caseIndex field picks the screen,
 * and the stored click listener is cast to that screen's listener type to reach its activity.
 */
package app.base;

import android.content.DialogInterface;
import android.view.View;

import dk.garnonor.workflowapproval.activities.LedgerActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;

/**
 * Dialog listener that cancels the date picker dialog and clears its text field.
 */
public final class ClearDateDialogListener implements DialogInterface.OnClickListener {

    public final View.OnClickListener listener;  // LedgerActivity.ClickListener or SearchActivity.ClickListener
    public final int caseIndex;  // 0=Ledger, otherwise Search

    /**
     * The caller must pair caseIndex with the matching listener type, or the cast in onClick
     * throws ClassCastException.
     */
    public ClearDateDialogListener(View.OnClickListener outer, int caseIndex) { 
        this.listener = outer; 
        this.caseIndex = caseIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only 0 selects the ledger branch; every other value, negative ones included, takes the
        // search branch.
        switch (caseIndex) {
            case 0: {  // Ledger
                LedgerActivity activity = ((LedgerActivity.ClickListener) listener).activity;
                activity.dueDatePicker.cancel();
                activity.dueDateText.setText("");
                break;
            }
            default: {  // Search
                SearchActivity activity = ((SearchActivity.ClickListener) listener).activity;
                activity.datePickerDialog.cancel();
                activity.toDateView.setText("");
                // Search also puts the date-format hint back on the now-empty field.
                activity.toDateView.setHint("dd-mm-yyyy");
                break;
            }
        }
    }
}
