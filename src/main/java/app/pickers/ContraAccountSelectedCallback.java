package app.pickers;

import app.dialogs.BottomSheetHelper;
import app.fields.FieldValue;
import app.invoice.PostingLinesAdapter;
import app.invoice.PostingLinesAdapter.BridgeListener;
import app.lines.FieldKey;

/**
 * The contra ledger account sheet of one posting line: a search asks for the accounts again
 * (111), a pick sets the line's contra account, and the "not selected" entry clears it.
 */
public final class ContraAccountSelectedCallback implements BottomSheetHelper.SheetCallback {

    public final BridgeListener owner;
    public final FieldKey key;

    public ContraAccountSelectedCallback(BridgeListener owner, FieldKey key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onEvent(String eventName, Object... object) {
        PostingLinesAdapter fragment = owner.fragment;
        if (eventName.equalsIgnoreCase("On_Search")) {
            PostingLinesAdapter.getLedgerAccounts(fragment, (String) object[1], 111, key);
        } else if (eventName.equalsIgnoreCase("clicked")) {
            FieldValue result = (FieldValue) object[0];
            if (result.isNew && result.position == 0) {
                fragment.contraAccounts.remove(key);
                fragment.selectedHolder.contraLedgerValue.setText("");
            } else {
                fragment.contraAccounts.put(key, result.description);
                fragment.selectedHolder.contraLedgerValue.setText(result.description);
            }
        }
    }
}
