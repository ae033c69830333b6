// Backend stand-in (a replacement for the app's server, which cannot be had): the state it keeps.
// Read with Gson from data.json; requests change it in memory. Field names = data.json keys.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Data {

    public List<User> users = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    public List<Invoice> invoices = new ArrayList<>();
    public List<DimHeader> dimHeaders = new ArrayList<>();
    public List<DimValue> dimValues = new ArrayList<>();
    public List<Account> accounts = new ArrayList<>();
    public List<Doc> docs = new ArrayList<>();
    public List<Kv> vatCodes = new ArrayList<>(), itemVatCodes = new ArrayList<>(), ledgerTypes = new ArrayList<>(),
            lineMarks = new ArrayList<>();
    public Map<String, String> statusText = new LinkedHashMap<>();
    /** Action buttons (the app's "Menue") by invoice status (+ the invoice's menu); "view" for users whose turn it is not. */
    public Map<String, List<JsonObject>> menus = new LinkedHashMap<>();
    /** Labels and show-flags of the posting-lines screen, sent as they are. */
    public JsonObject ledger = new JsonObject();

    public static final class User {
        public int id, defCompany;
        public String login, password, name, initials = "", email, lang = "en-US", dept = "", empNo = "", defDim = "", defDim2 = "";
        public List<Integer> companies = new ArrayList<>();
        /** Users whose invoices this user may also handle. */
        public List<Integer> substitutes = new ArrayList<>();
        public boolean canRelease;
        /** What the login answer allows: the language setting and the apps (the app chooser shows 2+). */
        public boolean allowChangeLanguage = true, workflowUser = true, expenseMilUser, timeUser;
    }

    public static final class Company {
        public int id;
        public String name, alias = "";
    }

    public static final class Invoice {
        public int id, company, status, docNo;
        /** owner = the user whose turn it is; approver/releaser = who approved/releases it. */
        public int owner, approver, releaser;
        public String no, creditor, creditorAcc = "", currency = "DKK", date, dueDate = "", postingDate = "", total,
                type = "Invoice";
        public boolean simple, marked, awaitPay;
        /** The lines are suggestions, not a saved posting: no ShowPost, so a posting button opens the line editor. */
        public boolean draft;
        /** Picks the button set menus[status + menu] (if there is one) instead of menus[status]. */
        public String menu = "";
        /** The on-hold message: its text, who/when, and the amount held back. */
        public String message = "", messageUser = "", messageDate = "", reduction = "";
        /** Everyone who has had the invoice; the invoice list of a user shows these. */
        public List<Integer> users = new ArrayList<>();
        public List<Integer> docs = new ArrayList<>();
        public List<Note> notes = new ArrayList<>();
        public List<Log> log = new ArrayList<>();
        public List<Line> lines = new ArrayList<>();
    }

    /** Field names are the JSON keys the app reads (AttNotes). */
    public static final class Note {
        public String Name, Date, Text;
    }

    /** Field names are the JSON keys the app reads (Auditmodel.LoggerList). */
    public static final class Log {
        public String LogDate, LogDesc;
    }

    public static final class Line {
        public int id, receipt, receipt2;
        public String text = "", total = "", date = "", ledger = "", ledgerType = "", contraType = "", accrual = "",
                vat = "", itemVat = "", mark = "", notes = "";
        public List<String> approvers = new ArrayList<>(List.of("", "", "", ""));
        /** Dimension header code → DimValue id. */
        public Map<String, Integer> dims = new LinkedHashMap<>();
        public boolean onHold, released;
    }

    public static final class DimHeader {
        public String code, text, parent = "";
    }

    public static final class DimValue {
        public int id, parent;
        public String header, value, text, ledger = "";
    }

    public static final class Account {
        public int id;
        public String no, name, type = "", vat = "", itemVat = "";
        /** Default dimension values (header → DimValue id) and headers this account does not allow. */
        public Map<String, Integer> dims = new LinkedHashMap<>();
        public List<String> disable = new ArrayList<>();
    }

    /** A document: a PNG (base64) or an HTML page. */
    public static final class Doc {
        public int id;
        public String name, png, html;
    }

    /** Field names are the JSON keys the app reads (Key/Val lists). */
    public static final class Kv {
        public String Key, Val;

        Kv(String key, String val) {
            Key = key;
            Val = val;
        }
    }
}
