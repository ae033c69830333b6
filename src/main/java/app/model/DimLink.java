package app.model;

// Whether the field of a dimension header may be edited.
public class DimLink {

    public String headerId;
    public boolean hidden;
}
