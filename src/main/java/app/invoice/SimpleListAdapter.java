package app.invoice;

import model.ApprovalEntry;

/**
 * Rows of the option sheet (VAT codes, markings, approvers, ledger types): key and text.
 */
public class SimpleListAdapter extends SheetListAdapter {

    @Override
    public String textOf(Object item) {
        ApprovalEntry entry = (ApprovalEntry) item;
        if (entry.value == null || entry.value.isEmpty() || entry.value.equals(entry.key)) {
            return entry.key;
        }
        return entry.key + " - " + entry.value;
    }
}
