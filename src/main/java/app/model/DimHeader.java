package app.model;

// A dimension header of the posting lines: its code, the code of its parent header, its title,
// and the code it is looked up by.
public class DimHeader {

    public String code;
    public String name;
    public String title;
    public String headerKey;
}
