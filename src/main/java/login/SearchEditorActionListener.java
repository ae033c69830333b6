/*
 * Listens on a text field of MainLoginActivity and, for the Done keyboard action, clicks the
 * activity's login button, so the submit takes the same path as a tap.
 */
package login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import dk.garnonor.workflowapproval.MainLoginActivity;

// The password field's keyboard action: "Done" submits the login like the login button.
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainLoginActivity activity;
    public final int kind;

    public SearchEditorActionListener(MainLoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.loginButton.performClick();
        }
        // Returning false even after the click leaves the action unconsumed, so TextView's own
        // handling of Done still runs, such as hiding the keyboard.
        return false;
    }
}
