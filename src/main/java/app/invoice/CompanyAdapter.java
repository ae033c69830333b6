package app.invoice;

import model.ActionButton;

/**
 * Rows of the posting-option sheet: one action button each.
 */
public class CompanyAdapter extends SheetListAdapter {

    @Override
    public String textOf(Object item) {
        return ((ActionButton) item).title;
    }
}
