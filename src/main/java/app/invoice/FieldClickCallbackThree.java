package app.invoice;

import app.dialogs.BottomSheetHelper;
import app.invoice.InvoiceFormFragment.LineViewHolder;
import app.invoice.InvoiceFormFragment.LineViewHolder.LineClickListener;
import app.lines.FieldKey;
import app.model.ListItem;

/**
 * Handles picks for one invoice line. type 0 sets the VAT code, 1 the approval step, and any other
 * value the distribution key.
 */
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
                    ListItem item = (ListItem) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    // The VAT view shows and stores only the code. The other branches show the
                    // name and store the whole item.
                    lineHolder.vatCodeView.setText(item.code);
                    lineHolder.fragment.vatCodes.put(key, item.code);
                }
                break;
            }
            case 1: {
                if (event.equalsIgnoreCase("clicked")) {
                    ListItem item = (ListItem) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.approvalStepView.setText(item.name);
                    lineHolder.fragment.approvalSteps.put(key, item);
                }
                break;
            }
            default: {
                if (event.equalsIgnoreCase("clicked")) {
                    ListItem item = (ListItem) result[0];
                    LineViewHolder lineHolder = listener.lineHolder;
                    lineHolder.distributionKeyView.setText(item.name);
                    lineHolder.fragment.distributionKeys.put(key, item);
                }
            }
        }
    }
}
