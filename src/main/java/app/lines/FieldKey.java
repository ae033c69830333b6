/*
 * A plain mutable holder with no equals or hashCode of its own, so map lookups match by object
 * identity, and two lines with equal values are different keys.
 */
package app.lines;

import app.model.DimValue;

import java.util.ArrayList;

// One posting line. Screens use the object itself as the key of their per-line maps.
public class FieldKey {

    public int id;
    public ArrayList<DimValue> dimensions = new ArrayList<>();
    public String text;
    public String amount;
    public String date;
    public String ledgerAccount;
    public String accountName;
    public String ledgerAccountType;
    public String ledgerType;
    public String contraAccountType;
    public String accrualCode;
    public String vatCode;
    public String vatItemCode;
    public String marking;
    public String approver1;
    public String approver2;
    public String approver3;
    public String approver4;
    /**
     * notes starts empty, unlike the other strings, which stay null until they are set.
     */
    public String notes = "";
    public String doc1Name;
    public int doc1Id;
    public String doc2Name;
    public int doc2Id;
}
