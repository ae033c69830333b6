/*
 * Runs a search when the keyboard's search action fires. It hides the soft keyboard, then sends
 * "On_Search" with the adapter's searchKey and the trimmed text to the sheet's callback, which
 * must be non-null at that point.
 */
package app.dialogs;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener{
    public final BottomSheetHelper ref;
    public SearchEditorActionListener(BottomSheetHelper bh) {
      ref=bh;
   }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputManager = (InputMethodManager) ref.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(ref.searchEdit.getWindowToken(), 0);
            ref.callback.onEvent("On_Search", ref.adapter.searchKey, v.getText().toString().trim());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
