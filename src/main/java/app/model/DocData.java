package app.model;

// A loaded document: its HTML and/or page images; a line receipt also carries its id and name.
public class DocData {

    public int docId;
    public String name;
    public String html;
    public DocumentImages images;
}
