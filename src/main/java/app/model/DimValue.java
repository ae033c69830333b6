package app.model;

// A suggested dimension value of a posting line.
public class DimValue {

    public String headerCode;
    public int id;
    public String description;
    public String text;
}
