package app.invoice;

import java.util.ArrayList;

import app.fields.FieldValue;
import app.lines.FieldKey;

/**
 * Rows of the dimension sheet: the values that can be picked for a posting line field.
 */
public class DimensionAdapter extends SheetListAdapter {

    // A value of the list shown: its header goes with a search typed in the sheet.
    public FieldValue searchKey;
    public FieldValue selectedValue;
    public FieldKey fieldKey;

    public void setItems(ArrayList items, FieldValue selectedValue, FieldKey fieldKey) {
        this.selectedValue = selectedValue;
        this.fieldKey = fieldKey;
        setItems(items);
    }

    @Override
    public void setItems(ArrayList items) {
        super.setItems(items);
        if (!this.items.isEmpty()) {
            searchKey = (FieldValue) this.items.get(0);
        } else if (searchKey == null) {
            searchKey = selectedValue;
        }
    }

    @Override
    public String textOf(Object item) {
        FieldValue value = (FieldValue) item;
        if (value.description == null || value.description.isEmpty()) {
            return value.text;
        }
        return value.text + " - " + value.description;
    }

    @Override
    public boolean isSelected(Object item) {
        return selectedValue != null && ((FieldValue) item).dimId == selectedValue.dimId;
    }
}
