package app.input;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import dk.garnonor.workflowapproval.activities.ApprovalActivity;
import dk.garnonor.workflowapproval.activities.SearchActivity;

// The keyboard's search action on a list's search field: kind 1 filters the invoice list, kind 2
// runs the global search, each like a tap on its screen's search icon.
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final Object target;
    public final int kind;

    public SearchEditorActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        switch (kind) {
            case 1:
                ((ApprovalActivity) target).listSearchButton.performClick();
                break;
            default:
                ((SearchActivity) target).globalSearchIcon.performClick();
                break;
        }
        return true;
    }
}
