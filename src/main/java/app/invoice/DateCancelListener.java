/*
 * Handles the cancel button of a line's date picker. It cancels the adapter's picker, blanks the
 * text view this listener was built for and drops the key from the adapter's dates map, so the
 * line keeps no date.
 */
package app.invoice;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.invoice.PostingLinesAdapter.LineViewHolder.LineClickListener;
import app.lines.FieldKey;

public final class DateCancelListener implements DialogInterface.OnClickListener {

    public final LineClickListener holder;
    public final View view;
    public final FieldKey key;

    public DateCancelListener(LineClickListener holder, View view, FieldKey key) {
        this.holder = holder;
        this.view = view;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        LineViewHolder cancelHolder = holder.lineHolder;
        // The picker lives on the adapter and is shared by all lines.
        cancelHolder.fragment.datePicker.cancel();
        TextView textView = (TextView) this.view;
        textView.setText("");
        cancelHolder.fragment.dates.remove(key);
    }
}
