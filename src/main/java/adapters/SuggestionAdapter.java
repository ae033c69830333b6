package adapters;

import android.app.Activity;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

import model.ApprovalEntry;

/**
 * Suggestions for a recipient field: the e-mail address (an entry's value) in the e-mail dialog,
 * the user's name (an entry's key, the text the screens look the user up by) in the user search.
 */
public class SuggestionAdapter extends ArrayAdapter<String> {

    public SuggestionAdapter(Activity activity, ArrayList list, boolean isEmail) {
        super(activity, android.R.layout.simple_dropdown_item_1line, new ArrayList<>());
        if (list != null) {
            for (Object item : list) {
                ApprovalEntry entry = (ApprovalEntry) item;
                add(isEmail ? entry.value : entry.key);
            }
        }
    }
}
