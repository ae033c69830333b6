/*
 * A data holder with no methods, filled elsewhere. Its lists start empty so readers need no null
 * check. Every list except items is final and is filled in place.
 */
package app.model;

import app.lines.FieldKey;
import model.ApprovalEntry;

import java.util.ArrayList;

// The posting lines of an invoice with their dimension headers, the choice lists, and the titles
// and visibility of the line fields.
public class ApprovalDetails {

    public final ArrayList<DimHeader> headers = new ArrayList<>();
    /**
     * Not final, so the whole list can be replaced, and a reader may later see a different list
     * object.
     */
    public ArrayList<FieldKey> items = new ArrayList<>();
    public final ArrayList<ApprovalEntry> vatModelOptions = new ArrayList<>();
    public final ArrayList<ApprovalEntry> vatItemOptions = new ArrayList<>();
    public final ArrayList<ApprovalEntry> ledgerTypeOptions = new ArrayList<>();
    public final ArrayList<ApprovalEntry> contraLedgerTypeOptions = new ArrayList<>();
    public final ArrayList<ApprovalEntry> markingOptions = new ArrayList<>();
    public final ArrayList<ApprovalEntry> approverOptions = new ArrayList<>();

    /**
     * The flags start false and the titles null, so every field starts hidden and untitled until
     * set.
     */
    public boolean skipLinkedHeaders;
    public boolean requireMarking;
    public boolean showMarking;
    public String markingTitle;
    public boolean showLedgerAccount;
    public String ledgerAccountTitle;
    public boolean showVatItems;
    public String vatItemsTitle;
    public String vatModelTitle;
    public boolean showLedgerType;
    public String ledgerTypeTitle;
    public boolean showApprover1;
    public boolean showApprover2;
    public boolean showApprover3;
    public boolean showApprover4;
    public String approver1Title;
    public String approver2Title;
    public String approver3Title;
    public String approver4Title;
    public boolean checkLedgerCodes;
}
