/*
 * Applies a "clicked" sheet result to one posting line, with type choosing the field: type 0 sets
 * the VAT code, type 1 the first approver and any other type the fourth approver. Each branch
 * reads result[0] as an ApprovalEntry and updates both the line's text view and the adapter's map
 * under the line's key.
 */
package app.invoice;

import app.dialogs.BottomSheetHelper;
import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.invoice.PostingLinesAdapter.LineViewHolder.LineClickListener;
import app.lines.FieldKey;
import model.ApprovalEntry;

public final class FieldClickCallbackThree implements BottomSheetHelper.SheetCallback {
    public final int type;
    public final LineClickListener listener;
    public final FieldKey key;

    public FieldClickCallbackThree(LineClickListener listener, FieldKey key, int type) {
        this.type = type;
        this.listener = listener;
        this.key = key;
    }

    @Override
    public final void onEvent(String event, Object[] result) {
        switch (type) {
            case 0: {
                if (event.equalsIgnoreCase("clicked")) {
                    ApprovalEntry item = (ApprovalEntry) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    // VAT codes are shown and stored as item.key only.
                    lineHolder.vatModelValue.setText(item.key);
                    lineHolder.fragment.vatCodes.put(key, item.key);
                }
                break;
            }
            case 1: {
                if (event.equalsIgnoreCase("clicked")) {
                    ApprovalEntry item = (ApprovalEntry) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    // Approvers show item.value, and the map keeps the whole entry.
                    lineHolder.approver1Value.setText(item.value);
                    lineHolder.fragment.approver1Values.put(key, item);
                }
                break;
            }
            default: {
                if (event.equalsIgnoreCase("clicked")) {
                    ApprovalEntry item = (ApprovalEntry) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.approver4Value.setText(item.value);
                    // Any type other than 0 or 1 lands here, so an unexpected type value sets the
                    // fourth approver.
                    lineHolder.fragment.approver4Values.put(key, item);
                }
            }
        }
    }
}
