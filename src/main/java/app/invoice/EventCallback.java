package app.invoice;

import java.util.ArrayList;

import app.core.ConnectionChecker;
import app.dialogs.AppDialogs.DialogResultCallback;
import app.dialogs.BottomSheetHelper;
import app.invoice.InvoiceFormFragment.BridgeListener;
import app.lines.FieldKey;
import app.lines.SearchResult;
import app.model.ListItem;

/**
 * Handles sheet and dialog results for the line identified by key. eventType 0 handles dimension
 * search and pick; any other value handles approver choice.
 */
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
                InvoiceFormFragment fragment = owner.fragment;
                if (isSearch) {
                    // object[1] carries the search text, and 108 is passed through to search.
                    InvoiceFormFragment.search(fragment, (String) object[1], 108, key);
                } else if (eventName.equalsIgnoreCase("clicked")) {
                    SearchResult result = (SearchResult) object[0];
                    // A level-0 placeholder clears the dimension instead of storing it.
                    if (result.placeholder && result.level == 0) {
                        fragment.dimensions.remove(key);
                        fragment.currentHolder.dimensionView.setText("");
                        fragment.resetLine(fragment.currentHolder, key);
                    } else {
                        fragment.dimensions.put(key, result.value);
                        fragment.currentHolder.dimensionView.setText(result.value);
                    }
                    // Dependent selections are cleared once the dimension is empty
                    if (fragment.currentHolder.dimensionView.getText().toString().trim().isEmpty()) {
                        // VAT code and group are cleared both in the fragment maps and on the key.
                        fragment.currentHolder.vatCodeView.setText("");
                        fragment.vatCodes.remove(key);
                        key.vatCode = "";
                        fragment.currentHolder.groupView.setText("");
                        fragment.groups.remove(key);
                        key.groupCode = "";
                    }
                }
                break;
            }
            default: {
                if (eventName.equalsIgnoreCase("clicked")) {
                    InvoiceFormFragment fragment = owner.fragment;
                    // When there is no connection, the click does nothing.
                    if (ConnectionChecker.get(fragment.activity).isAvailable()) {
                        ArrayList<ListItem> approverList;
                        String code;
                        // object[1] must be a Boolean. true looks up code "2" and false looks up
                        // "1".
                        if ((Boolean) object[1]) {
                            approverList = fragment.lookupData.approverList;
                            code = "2";
                        } else {
                            approverList = fragment.lookupData.approverList;
                            code = "1";
                        }
                        ListItem item = InvoiceFormFragment.findByCode(approverList, code);
                        fragment.approvers.put(key, item);
                        // The code must exist in approverList, because the found item is used
                        // without a check.
                        fragment.currentHolder.approverView.setText(item.name);
                    }
                }
                break;
            }
        }
    }
}
