package app.model;

import app.fields.FieldValue;
import app.lines.FieldKey;

import java.util.ArrayList;

// A dimension or ledger account list for one posting line, with the fields it enables or disables.
public class LineActionResult {

    public FieldKey line;
    public final ArrayList<FieldValue> values = new ArrayList<>();
    public final ArrayList<DimLink> links = new ArrayList<>();
}
