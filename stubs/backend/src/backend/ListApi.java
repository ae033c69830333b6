// Backend stand-in (a replacement for the app's server): the invoice overview, the search, and the
// Key/Val lists of people an invoice can go to.
package backend;

import static backend.Req.list;
import static backend.Req.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class ListApi {

    static void register(Map<String, Backend.Handler> m) {
        m.put("fetchInvoices", ListApi::fetchInvoices);
        m.put("search", ListApi::search);
        // User lists: Key = what the app shows, Val = what it sends back (ToUser / Email).
        m.put("getForwardUsers", r -> users(r, u -> true));
        m.put("getReleaseForwardUsers", r -> users(r, u -> u.canRelease));
        m.put("getRejectBackUsers", r -> {
            Data.Invoice inv = r.invoice();
            return users(r, u -> inv.users.contains(u.id));
        });
        m.put("getEmailRecipients", r -> {
            List<Data.Kv> items = new ArrayList<>();
            for (Data.User u : r.backend.data.users)
                if (u.companies.contains(r.invoice().company)) items.add(new Data.Kv(u.email, u.email));
            return obj("ItemsList", Req.kvs(items));
        });
    }

    // The invoice list. UserId = whose invoices (a substitute's id, or 0 = the login user and all whose
    // substitute he is); CompanyId 0 or less = all the user's companies.
    static JsonObject fetchInvoices(Req r) {
        Data.User login = r.user();
        int asked = r.num("UserId");
        Data.User who = asked == 0 ? login : r.backend.user(asked);
        if (who == null) throw new Req.Fail(404, "Unknown user " + asked);
        Set<Integer> ids = new HashSet<>(List.of(who.id));
        if (asked == 0) ids.addAll(login.substitutes);
        int company = r.num("CompanyId");
        JsonArray invoices = invoices(r.backend, inv -> (company > 0 ? inv.company == company : login.companies.contains(inv.company))
                && (ids.contains(inv.owner) || inv.users.stream().anyMatch(ids::contains)));

        JsonArray companies = new JsonArray();
        if (login.companies.size() > 1) companies.add(obj("Data", "", "HCode", 0, "ID", 0, "Text", "All", "Value", ""));
        for (int id : login.companies) {
            Data.Company c = r.backend.company(id);
            companies.add(obj("Data", "", "HCode", 0, "ID", c.id, "Text", c.name, "Value", c.alias));
        }
        JsonArray substitutes = list(login.substitutes, id -> obj("Data", "", "HCode", 0, "ID", id,
                "Text", r.backend.userName(id), "Value", r.backend.user(id).login));
        return obj("DefCompId", login.defCompany, "LogOnUserId", who.id, "LogOnUserName", who.name,
                "LoginUserCount", 1 + login.substitutes.size(),
                "DefDimHeader", "DEP", "DefDimHeader2", "PRJ", "DefDimstr", who.defDim, "DefDimstr2", who.defDim2,
                "Dept", who.dept, "EmpNo", who.empNo, "Initials", who.initials,
                "ShowDefDimField", !who.defDim.isEmpty(), "ShowDefDimField2", !who.defDim2.isEmpty(),
                "InvoiceList", invoices,
                "InvoiceListHeader", obj("lbl_comp", "Company", "lbl_date", "Date", "lbl_duedate", "Due date",
                        "lbl_invno", "Invoice no.", "lbl_no", "No.", "lbl_total", "Total", "lbl_type", "Type", "lbl_ven", "Creditor"),
                "SubstituteUsers", substitutes, "UserCompanies", companies);
    }

    // Search. CompanyId 0 or less = all the login user's companies; searchText matches the invoice
    // number or the creditor; SrchFromDate/SrchEndDate (dd-MM-yyyy, blank = open) bound the invoice date.
    static JsonObject search(Req r) {
        Data.User login = r.user();
        int company = r.num("CompanyId");
        String text = r.str("searchText").trim().toLowerCase();
        LocalDate from = date(r.str("SrchFromDate")), to = date(r.str("SrchEndDate"));
        return obj("InvoiceList", invoices(r.backend, inv -> {
            LocalDate d = LocalDate.parse(inv.date, Req.DATE);
            return (company > 0 ? inv.company == company : login.companies.contains(inv.company))
                    && (inv.no.toLowerCase().contains(text) || inv.creditor.toLowerCase().contains(text))
                    && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
        }));
    }

    /** The users of the invoice's company, but its owner, that pass the filter. */
    private static JsonObject users(Req r, Predicate<Data.User> filter) {
        Data.Invoice inv = r.invoice();
        List<Data.Kv> items = new ArrayList<>();
        for (Data.User u : r.backend.data.users)
            if (u.companies.contains(inv.company) && u.id != inv.owner && filter.test(u))
                items.add(new Data.Kv(u.name, String.valueOf(u.id)));
        return obj("ItemsList", Req.kvs(items));
    }

    private static LocalDate date(String s) {
        try {
            return s.isBlank() ? null : LocalDate.parse(s.trim(), Req.DATE);
        } catch (DateTimeParseException e) {
            throw new Req.Fail(400, "Date " + s + " is not dd-MM-yyyy");
        }
    }

    private static JsonArray invoices(Backend b, Predicate<Data.Invoice> filter) {
        List<Data.Invoice> found = new ArrayList<>();
        for (Data.Invoice inv : b.data.invoices) if (filter.test(inv)) found.add(inv);
        return list(found, inv -> invoice(b, inv));
    }

    // The INVOICE shape of the invoice list and the search.
    static JsonObject invoice(Backend b, Data.Invoice inv) {
        Data.Company c = b.company(inv.company);
        return obj("CompID", inv.company, "CompanyAlias", c.alias, "CompanyName", c.name, "Creditor", inv.creditor,
                "CreditorAccNo", inv.creditorAcc, "CreditorId", 0, "Currency", inv.currency,
                "Date", inv.date, "DueDate", inv.dueDate, "GUID", "", "InvNo", inv.no, "InvStatus", inv.status,
                "InvStatusStr", b.data.statusText.get(String.valueOf(inv.status)), "NAvidOCDoCNo", inv.docNo,
                "Owner", b.userName(inv.owner), "OwnerId", inv.owner, "PKID", inv.id, "StrDate", inv.date,
                "StrDueDate", inv.dueDate, "SubType", 0, "TotalStr", inv.total, "TypeStr", inv.type, "SubTypeStr", "");
    }
}
