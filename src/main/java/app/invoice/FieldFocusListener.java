/*
 * Normalises a line's amount when its field loses focus. The text goes through App.formatAmount,
 * the amounts map is updated under the FieldKey stored as the field's tag, and both keyboards are
 * hidden. Gaining focus only closes the system soft keyboard.
 */
package app.invoice;

import android.view.View;
import android.widget.EditText;

import app.invoice.PostingLinesAdapter.LineViewHolder;
import app.lines.FieldKey;
import app.util.App;

public final class FieldFocusListener implements View.OnFocusChangeListener{
    public final LineViewHolder holder;

    public FieldFocusListener(LineViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        PostingLinesAdapter frag = holder.fragment;
        if (!hasFocus) {
            EditText field = holder.amountValue;
            String amountRaw = field.getText().toString();
            // An empty field is left alone, so any existing amounts entry stays.
            if (!amountRaw.isEmpty()) {
                String res = App.formatAmount(amountRaw);
                FieldKey key = (FieldKey) field.getTag();
                // If formatting yields an empty string, the amount is removed instead of being
                // stored blank.
                if (res.isEmpty()) {
                    frag.amounts.remove(key);
                } else {
                    frag.amounts.put(key, res);
                }
                field.setText(res);
                App.closeSoftKeyboard(frag.activity);
                frag.keyboard.setVisibility(View.GONE);
            }
        } else {
            App.closeSoftKeyboard(frag.activity);
        }
    }
}
