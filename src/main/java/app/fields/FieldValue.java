package app.fields;

import app.lines.FieldKey;
import app.model.DimHeader;

// A value that can be picked for a posting line field: a dimension value or a ledger account.
// A new value is one not yet stored for the line; position 0 is the "not selected" entry.
public class FieldValue {

    public boolean isNew;
    public int position;
    public DimHeader header;
    public String headerCode;
    public FieldKey fieldKey;
    public int dimId;
    public String text = "";
    public String description = "";
    public String defaultValue;
    public String type;
    public boolean locked;
    public String ledgerAccount;
    public String vatCode;
    public String vatRate;

    public FieldValue(boolean isNew) {
        this.isNew = isNew;
    }
}
