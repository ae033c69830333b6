/*
 * Handles bottom-sheet and dialog results for the line identified by key, with behaviour chosen by
 * eventType. Type 0 serves the ledger-account picker. A search event asks the adapter for matching
 * accounts, and a click stores or clears the account; when the account ends up blank, the VAT code
 * and VAT item that depend on it are cleared too. Any other type applies a marking choice. Both
 * paths write through fragment.selectedHolder, so that holder must be set before the sheet reports
 * back.
 */
package app.invoice;

import java.util.ArrayList;

import app.session.PermissionChecker;
import app.dialogs.AppDialogs.DialogResultCallback;
import app.dialogs.BottomSheetHelper;
import app.invoice.PostingLinesAdapter.BridgeListener;
import app.lines.FieldKey;
import app.fields.FieldValue;
import model.ApprovalEntry;

public final class EventCallback implements BottomSheetHelper.SheetCallback, DialogResultCallback {

    public final BridgeListener owner;
    public final FieldKey key;
    public final int eventType;

    public EventCallback(BridgeListener owner, FieldKey key, int eventType) {
        this.eventType = eventType;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onEvent(String eventName, Object[] object) {
        switch (eventType) {
            case 0: {
                boolean isSearch = eventName.equalsIgnoreCase("On_Search");
                PostingLinesAdapter fragment = owner.fragment;
                if (isSearch) {
                    // The search text is taken from object[1]; 108 and the key are passed on to
                    // getLedgerAccounts unchanged.
                    PostingLinesAdapter.getLedgerAccounts(fragment, (String) object[1], 108, key);
                } else if (eventName.equalsIgnoreCase("clicked")) {
                    FieldValue result = (FieldValue) object[0];
                    // A result that is new and at position 0 clears the account: the key leaves
                    // ledgerAccounts, the field is blanked and updateHeaderFields runs for the
                    // holder and key.
                    if (result.isNew && result.position == 0) {
                        fragment.ledgerAccounts.remove(key);
                        fragment.selectedHolder.ledgerAccValue.setText("");
                        fragment.updateHeaderFields(fragment.selectedHolder, key);
                    } else {
                        // Any other result stores its description both in the map and in the
                        // field.
                        fragment.ledgerAccounts.put(key, result.description);
                        fragment.selectedHolder.ledgerAccValue.setText(result.description);
                    }
                    // Dependent selections are cleared once the dimension is empty
                    if (fragment.selectedHolder.ledgerAccValue.getText().toString().trim().isEmpty()) {
                        fragment.selectedHolder.vatModelValue.setText("");
                        fragment.vatCodes.remove(key);
                        // The key's own vatCode and vatItemCode are reset along with the maps, so
                        // neither the views nor the key keep the old values.
                        key.vatCode = "";
                        fragment.selectedHolder.vatItemsValue.setText("");
                        fragment.vatRates.remove(key);
                        key.vatItemCode = "";
                    }
                }
                break;
            }
            default: {
                if (eventName.equalsIgnoreCase("clicked")) {
                    PostingLinesAdapter fragment = owner.fragment;
                    // Without permission the click is ignored and the marking stays unchanged.
                    if (PermissionChecker.getInstance(fragment.activity).isGranted()) {
                        ArrayList<ApprovalEntry> markingOptions;
                        String code;
                        // object[1] is a Boolean: true looks up code "2" and false code "1", both
                        // in headerData.markingOptions.
                        if ((Boolean) object[1]) {
                            markingOptions = fragment.headerData.markingOptions;
                            code = "2";
                        } else {
                            markingOptions = fragment.headerData.markingOptions;
                            code = "1";
                        }
                        ApprovalEntry item = PostingLinesAdapter.findItemByCode(markingOptions, code);
                        fragment.markings.put(key, item);
                        // The code must exist in markingOptions, because the found item is used
                        // without a check.
                        fragment.selectedHolder.markingValue.setText(item.value);
                    }
                }
                break;
            }
        }
    }

    // As a dialog callback it handles the same events.
    @Override
    public final void onResult(String event, Object... object) {
        onEvent(event, object);
    }
}
