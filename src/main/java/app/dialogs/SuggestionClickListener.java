package app.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import adapters.SuggestionAdapter;

/**
 * A picked suggestion (e-mail address or search text) is written into the field, with the cursor after it.
 */
public final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    public final SuggestionAdapter adapter;
    public final AutoCompleteTextView field;

    public SuggestionClickListener(SuggestionAdapter adapter, AutoCompleteTextView field) {
        this.adapter = adapter;
        this.field = field;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        field.setText((String) parent.getItemAtPosition(position));
        field.setSelection(field.getText().length());
    }
}
