/*
 * A numeric keypad view. Inflating its layout wires every digit and control key to this object's
 * onClick, which edits the bound EditText at its cursor. attach must run before any key is
 * pressed, because it supplies the target field, the listener and the decimal separator that
 * onClick and notifyDone read without null checks. Digit and separator keys insert text looked up
 * in valueMap, and at most one separator is allowed. Delete, clear and each accepted insert report
 * the new text as an "updatedValue" event, and Done reports it as "done".
 */
package dk.garnonor.workflowapproval.custom.KeyBoards;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dk.garnonor.workflowapproval.R;

import app.util.App;

import app.keyboard.KeyboardTarget;

public class NumericKeyboard extends LinearLayout implements View.OnClickListener {
    public KeyboardTarget listener;
    public Button decimalButton;
    public EditText targetField;
    /**
     * Maps the view id of each digit key and of the decimal key to the text that key inserts. Only
     * digit and decimal key ids reach onClick's last branch, and each of them has an entry here,
     * so its lookup finds a value.
     */
    public final SparseArray<String> valueMap = new SparseArray<>();
    /**
     * Stays a comma until attach supplies another separator; the decimal key's label and its
     * valueMap entry must match this value.
     */
    public String decimalSeparator = ",";

    /**
     * constructors
     *
     * @param context ctx
     * @param attrs   attr
     */
    public NumericKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's children to this view, so the
        // findViewById calls below can reach them.
        inflater.inflate(R.layout.numerickeyboard_layout, this, true);

        Button temp = findViewById(R.id.button_1);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_2);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_3);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_4);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_5);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_6);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_7);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_8);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_9);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_0);
        temp.setOnClickListener(this);

        //Control buttons
        ImageView imageTemp = findViewById(R.id.button_delete);
        imageTemp.setOnClickListener(this);
        decimalButton = findViewById(R.id.button_decimal);
        decimalButton.setOnClickListener(this);
        temp = findViewById(R.id.button_clear);
        temp.setOnClickListener(this);
        temp = findViewById(R.id.button_done);
        temp.setOnClickListener(this);
        imageTemp = findViewById(R.id.button_left);
        imageTemp.setOnClickListener(this);
        imageTemp = findViewById(R.id.button_right);
        imageTemp.setOnClickListener(this);

        // The key shows the default separator until attach relabels it.
        decimalButton.setText(decimalSeparator);

        valueMap.put(R.id.button_1, "1");
        valueMap.put(R.id.button_2, "2");
        valueMap.put(R.id.button_3, "3");
        valueMap.put(R.id.button_4, "4");
        valueMap.put(R.id.button_5, "5");
        valueMap.put(R.id.button_6, "6");
        valueMap.put(R.id.button_7, "7");
        valueMap.put(R.id.button_8, "8");
        valueMap.put(R.id.button_9, "9");
        valueMap.put(R.id.button_0, "0");
        valueMap.put(R.id.button_decimal, decimalSeparator);
    }

    /**
     * Notify listener that field done (Done button clicked)
     */
    public final void notifyDone() {
        if (listener != null) {
            // Reads targetField directly, so a field must already be bound by attach when Done is
            // pressed with a listener set.
            String data = targetField.getText().toString();
            listener.onEvent("done", data, targetField);
        }
    }

    /**
     * Attach keyboard to target field
     *
     * @param editText Input view that keyboard update with digits
     * @param sep      decimal separator
     * @param listener caller listener
     */
    public final void attach(final EditText editText,
                       final String sep,
                       KeyboardTarget listener) {
        this.decimalSeparator = sep;
        this.targetField = editText;
        this.listener = listener;

        if (decimalButton != null) {
            decimalButton.setText(sep);
            // Rewrites the decimal key's entry so that onClick inserts, and checks for, the same
            // separator the key shows.
            valueMap.put(R.id.button_decimal, this.decimalSeparator);
        }
        editText.setActivated(true);
        editText.requestFocus();
    }

    /**
     * keyboard button clicked
     *
     * @param v control view
     */
    @Override
    public final void onClick(View v) {
        App.resetIdleTimer(null);

        Editable editable = targetField.getText();
        // Every edit and cursor move below works relative to this position.
        int start = targetField.getSelectionStart();

        if (v.getId() == R.id.button_delete) {
            if (editable != null) {
                // At position 0 nothing precedes the cursor, so the key does nothing and no event
                // fires.
                if (start > 0) {
                    editable.delete(start - 1, start);
                    listener.onEvent("updatedValue", targetField.getText().toString(), targetField);
                }
            }
        } else if (v.getId() == R.id.button_clear) {
            // Clearing a field that is already empty sends no event.
            if (editable != null && editable.length() > 0) {
                editable.clear();
                listener.onEvent("updatedValue", "", targetField);
            }
        } else if (v.getId() == R.id.button_right) {
            // Cursor moves stop at the ends, keeping the position within 0..length.
            if (start >= targetField.length()) {
                return;
            }
            targetField.setSelection(start + 1);
        } else if (v.getId() == R.id.button_left) {
            if (start <= 0) {
                return;
            }
            targetField.setSelection(start - 1);
        } else if (v.getId() == R.id.button_done) {
            notifyDone();
        } else {
            // A second separator is refused: pressing the decimal key while the text already
            // contains one returns with no change.
            if (valueMap.get(v.getId()).equalsIgnoreCase(decimalSeparator) && targetField.getText().toString().contains(decimalSeparator)) {
                return;
            }

            String resultValue = targetField.getText().toString();
            int decimalPos = resultValue.indexOf(decimalSeparator);
            boolean overDecimal = false;

            if (decimalPos >= 0) {
                // True once more than two characters follow the separator. For example, "12,34"
                // gives 5 - 2 = 3 > 2, while "12,3" gives 4 - 2 = 2 and still accepts another
                // digit.
                overDecimal = targetField.length() - decimalPos > 2;
            }

            // When the limit is reached, only keys with the cursor past the separator are refused.
            // Digits typed at index decimalPos or before still go into the integer part, so cursor
            // 1 in "12,34" gives "1x2,34".
            if (overDecimal && start > decimalPos) {
                return;
            }
            editable.insert(start, valueMap.get(v.getId()));
            // Reports the full new text, using the same event name that delete and clear use.
            listener.onEvent("updatedValue", targetField.getText().toString(), targetField);
        }
    }

    public void setInputConnection(InputConnection inputConnection) {

    }
}
