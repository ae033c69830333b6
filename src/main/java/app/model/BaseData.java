package app.model;

import java.io.Serializable;

// An entry of the company and user selectors: its id and the name shown.
public class BaseData implements Serializable {

    public int id;
    public String name;
}
