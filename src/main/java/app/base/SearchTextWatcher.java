package app.base;

import android.text.Editable;
import android.text.TextWatcher;

import app.model.InvoiceSearchResult;
import app.session.AppSession;
import app.util.App;
import dk.garnonor.workflowapproval.R;
import dk.garnonor.workflowapproval.activities.SearchActivity;

/**
 * TextWatcher for the search box.
 *
 * Empty text clears the results and updates the reset icon;
 * otherwise runs the search, or shows a message when the time period is exceeded.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final SearchActivity activity;

    public SearchTextWatcher(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        SearchActivity a = activity;
        // A search runs on every non-empty change. Null or empty text resets the results instead.
        if (s != null && !s.toString().isEmpty()) {
            SearchActivity.updateResetIcon(a, false);
            // When the period limit is exceeded, no search runs; the user only gets a message.
            if (!a.periodExceeded) {
                int rangeDays = AppSession.getSearchRangeDays();
                a.runSearch(s.toString(), rangeDays);
            } else {
                App.showMessage(a.baseActivity, a.getString(R.string.time_period_msg));
            }
        } else {
            // A fresh, empty result replaces the old one before redrawing, so no stale rows
            // remain.
            a.searchResult = new InvoiceSearchResult();
            a.showResults();
            SearchActivity.updateResetIcon(a, true);
        }
    }
}
