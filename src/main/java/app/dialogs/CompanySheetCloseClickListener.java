/*
 * Close-button handler for the company and user sheets; it calls the helper's dismiss(), which
 * also clears the helper's stored sheet.
 */
package app.dialogs;

import android.view.View;

public final class CompanySheetCloseClickListener implements View.OnClickListener {
    public final BottomSheetHelper owner;

    public CompanySheetCloseClickListener(BottomSheetHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        BottomSheetHelper h = this.owner;
        h.dismiss();
    }
}
