/*
 * The numbered status getters and setters are aliases of the named count and total fields: 2 maps
 * to in progress, 3 to complete or approved, 4 to posted and 5 to rejected. Code using either name
 * reads and writes the same value. Totals are strings and start as "0,00"; counts start at 0.
 */
package app.model;

import data.SettingsData;
import model.SubstituteUser;

import java.util.ArrayList;

// An invoice list answer: the invoices with their count and total per status (2 in progress,
// 3 approved, 4 posted, 5 rejected), and for the overview also the user's settings, substitute
// users and companies.
public class InvoiceSearchResult {

    /**
     * getInvoiceList returns this same final list, so callers fill it in place.
     */
    public final ArrayList<Invoice> invoices = new ArrayList<>();
    public final ArrayList<CompanyInfo> companies = new ArrayList<>();
    public ArrayList<SubstituteUser> substituteUsers = new ArrayList<>();
    /**
     * Created up front, so settings can be read even when an answer carries none.
     */
    public SettingsData settings = new SettingsData();

    public int companyId;
    public int userId;
    public String userName;
    public int loginUserCount;
    /**
     * Written by setRowCount; no other shown method touches it.
     */
    public int allCount;

    /**
     * Amounts are kept as formatted text, not numbers, so no arithmetic is done on them here.
     */
    public String totalInvAmountInAllTotal = "0,00";
    public int totalOfInProgressInvInList;
    public int totalOfCompleteInvInList;
    public int totalOfPostedInvInList;
    public int totalOfRejectedInvInList;
    public String totalInvProgressAmountInFilterStatusTotal = "0,00";
    public String totalInvApprovedAmountInFilterStatusTotal = "0,00";
    public String totalInvPostedAmountInFilterStatusTotal = "0,00";
    public String totalInvRejectedAmountInFilterStatusTotal = "0,00";

    public ArrayList<Invoice> getInvoiceList() {
        return invoices;
    }

    public void setRowCount(int rowCount) {
        this.allCount = rowCount;
    }

    /**
     * Each status accessor only reads or writes its named field with no checks; for example,
     * setStatus3Count(7) sets totalOfCompleteInvInList to 7.
     */
    public int getStatus2Count() {
        return totalOfInProgressInvInList;
    }

    public void setStatus2Count(int count) {
        totalOfInProgressInvInList = count;
    }

    public int getStatus3Count() {
        return totalOfCompleteInvInList;
    }

    public void setStatus3Count(int count) {
        totalOfCompleteInvInList = count;
    }

    public int getStatus4Count() {
        return totalOfPostedInvInList;
    }

    public void setStatus4Count(int count) {
        totalOfPostedInvInList = count;
    }

    public int getStatus5Count() {
        return totalOfRejectedInvInList;
    }

    public void setStatus5Count(int count) {
        totalOfRejectedInvInList = count;
    }

    /**
     * The total setters store the string as given, so a null argument replaces the "0,00" default
     * with null.
     */
    public String getStatus2Total() {
        return totalInvProgressAmountInFilterStatusTotal;
    }

    public void setStatus2Total(String total) {
        totalInvProgressAmountInFilterStatusTotal = total;
    }

    public String getStatus3Total() {
        return totalInvApprovedAmountInFilterStatusTotal;
    }

    public void setStatus3Total(String total) {
        totalInvApprovedAmountInFilterStatusTotal = total;
    }

    public String getStatus4Total() {
        return totalInvPostedAmountInFilterStatusTotal;
    }

    public void setStatus4Total(String total) {
        totalInvPostedAmountInFilterStatusTotal = total;
    }

    public String getStatus5Total() {
        return totalInvRejectedAmountInFilterStatusTotal;
    }

    public void setStatus5Total(String total) {
        totalInvRejectedAmountInFilterStatusTotal = total;
    }
}
