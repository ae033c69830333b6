/*
 * Touching the amount field shows the adapter's numeric keyboard in place of the system one. The
 * keyboard is attached to the field with the current decimal separator and the holder's
 * lineCallback as target.
 */
package app.invoice;

import android.view.MotionEvent;
import android.view.View;

import dk.garnonor.workflowapproval.custom.KeyBoards.NumericKeyboard;

import app.keyboard.KeyboardTarget;
import app.dialogs.DecimalInputFilter;
import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.util.App;

public final class FieldTouchListener implements View.OnTouchListener {
    public final LineViewHolder holder;

    public FieldTouchListener(LineViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        KeyboardTarget kb = holder.lineCallback;
        PostingLinesAdapter frag = holder.fragment;

        NumericKeyboard keyboard = frag.keyboard;
        // The keyboard is attached only while it is hidden, so repeated touches do not attach it
        // again.
        if (keyboard.getVisibility() != View.VISIBLE) {
            String separator = DecimalInputFilter.decimalSeparator();
            keyboard.attach(holder.amountValue, separator, kb);
            keyboard.setVisibility(View.VISIBLE);
        }
        App.hideSoftKeyboard(frag.activity);
        // Returning true consumes the touch, so the field gets no default touch handling.
        return true;
    }
}
