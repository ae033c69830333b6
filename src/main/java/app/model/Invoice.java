package app.model;

import app.util.App;

import java.io.Serializable;
import java.util.Comparator;

// One invoice of the overview and search lists. Requests for the invoice send companyId as the
// company and invoiceId as the invoice.
public class Invoice implements Serializable {

    public int companyId;
    public int invoiceId;
    public int status;
    public int navidOcDocNo;
    public String companyName;
    public String creditor;
    public String creditorAcc;
    public String currency;
    public String invoiceNo;
    public String owner;
    public String date;
    public String dueDate;
    public String total;
    public String type;
    public String subtype;

    public int getStatusCode() {
        return status;
    }

    // The total as the server writes it, e.g. "1.250,00".
    public String getAmount() {
        return total;
    }

    public String getValue() {
        return total;
    }

    public String getTotal() {
        return total;
    }

    public String getFormattedTotal() {
        return total;
    }

    // The list sort orders: by creditor, by invoice date, by due date.
    public static class InvoiceComparators {

        public static final Comparator<Invoice> byName =
                (first, second) -> first.creditor.compareToIgnoreCase(second.creditor);

        public static final Comparator<Invoice> byDate =
                (first, second) -> App.compareDates(first.date, second.date);

        public static final Comparator<Invoice> byDueDate =
                (first, second) -> App.compareDates(first.dueDate, second.dueDate);
    }
}
