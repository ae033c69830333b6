package app.invoice;

import java.util.ArrayList;

import app.model.BaseData;

/**
 * Rows of the company (or user) sheet; the current choice is shown in bold.
 */
public class SelectionAdapter extends SheetListAdapter {

    public String selectedName;

    public void setItems(ArrayList items, String selectedName) {
        this.selectedName = selectedName;
        setItems(items);
    }

    @Override
    public String textOf(Object item) {
        return ((BaseData) item).name;
    }

    @Override
    public boolean isSelected(Object item) {
        return selectedName != null && selectedName.equals(((BaseData) item).name);
    }
}
