/*
 * Writes a picked date into one line's date field. The adapter's shared calendar is set to the
 * chosen year, month and day, formatted with App.formatDate, shown in the text view and stored in
 * the dates map under the line's key.
 */
package app.invoice;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.invoice.PostingLinesAdapter.LineViewHolder.LineClickListener;
import app.lines.FieldKey;
import app.util.App;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final LineClickListener holder;
    public final View view;
    public final FieldKey key;

    public DateSetListener(LineClickListener holder, View view, FieldKey key) {
        this.holder = holder;
        this.view = view;
        this.key = key;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        LineViewHolder dateHolder = holder.lineHolder;
        PostingLinesAdapter frag = dateHolder.fragment;
        // Only the three date fields are set, so hour, minute and second keep whatever the shared
        // calendar last held.
        frag.calendar.set(Calendar.YEAR, year);
        // DatePickerDialog reports the month zero-based, as Calendar.MONTH expects, so no
        // adjustment is needed.
        frag.calendar.set(Calendar.MONTH, month);
        frag.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date time = frag.calendar.getTime();
        String date = App.formatDate(time);
        TextView textView = (TextView) this.view;
        textView.setText(date);
        // The value is read back from the view, so the map holds exactly the text shown.
        frag.dates.put(key, textView.getText().toString());
    }
}
