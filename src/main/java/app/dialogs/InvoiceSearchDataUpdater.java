package app.dialogs;

import app.model.BaseData;

/**
 * A selector sheet's callback that takes the picked entry (a company or a user) as it is.
 */
public abstract class InvoiceSearchDataUpdater implements BottomSheetHelper.SheetCallback {

    public abstract <T extends BaseData> void update(T item);

    @Override
    public void onEvent(String event, Object... data) {
        if (event.equalsIgnoreCase("clicked")) {
            update((BaseData) data[0]);
        }
    }
}
