package model;

import java.io.Serializable;

// A key and the text shown for it (recipients, VAT codes, approvers, audit log lines).
public class ApprovalEntry implements Serializable {

    public String key;
    public String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
