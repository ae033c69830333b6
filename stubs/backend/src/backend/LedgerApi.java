// Backend stand-in (a replacement for the app's server): posting lines — the lines with their
// dimension values, posting them, line notes / on hold, and the dimension and ledger-account lists.
package backend;

import static backend.Req.kvs;
import static backend.Req.list;
import static backend.Req.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LedgerApi {

    static void register(Map<String, Backend.Handler> m) {
        m.put("getLedgerLines", LedgerApi::getLedgerLines);
        m.put("postLedgerLines", r -> r.submit(inv -> post(r, inv)));
        m.put("sendPartialRelease", r -> r.submit(inv -> partialRelease(r, inv)));
        m.put("commentLine", r -> r.submit(inv -> {
            line(inv, r.num("InvLineId")).notes = r.str("Comments");
            InvoiceApi.log(inv, "Line note by " + r.user().name);
            return "";
        }));
        m.put("rejectLine", r -> r.submit(inv -> {
            Data.Line l = line(inv, r.num("InvLineId"));
            l.onHold = true;
            if (!r.str("Comments").isBlank()) l.notes = r.str("Comments");
            InvoiceApi.log(inv, "Line " + l.id + " put on hold by " + r.user().name);
            return "";
        }));
        m.put("getDimensions", LedgerApi::getDimensions);
        m.put("getLedgerAccounts", LedgerApi::getLedgerAccounts);
        m.put("getLedgerAccountDetails", LedgerApi::getLedgerAccountDetails);
        m.put("buildCall", LedgerApi::buildCall);
    }

    static Data.Line line(Data.Invoice inv, int id) {
        for (Data.Line l : inv.lines) if (l.id == id) return l;
        throw new Req.Fail(404, "Invoice " + inv.no + " has no line " + id);
    }

    // An invoice's ledger (posting) lines.
    static JsonObject getLedgerLines(Req r) {
        Backend b = r.backend;
        Data.Invoice inv = b.invoice(r.num("InvId"));
        if (inv == null) return obj("ErrorMsg", "Invoice " + r.num("InvId") + " not found");
        List<Data.Kv> approvers = new ArrayList<>();
        for (Data.User u : b.data.users)
            if (u.companies.contains(inv.company)) approvers.add(new Data.Kv(String.valueOf(u.id), u.name));
        JsonObject o = obj("ErrorMsg", "",
                "DimModel", list(b.data.dimHeaders, h -> obj("Headercode", h.code, "Text", h.text, "Code", h.code,
                        "ParentHeadercode", h.parent, "IsMandatory", false)),
                "PostingLines", list(inv.lines, l -> line(b, l)),
                "AppVATModel", kvs(b.data.vatCodes), "AppItemsVATModel", kvs(b.data.itemVatCodes),
                "AppLedgerTypeModel", kvs(b.data.ledgerTypes), "AppcontraLedgerTypeModel", kvs(b.data.ledgerTypes),
                "LineMarkingList", kvs(b.data.lineMarks), "AproverList", kvs(approvers), "InvId", inv.id);
        b.data.ledger.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static JsonObject line(Backend b, Data.Line l) {
        JsonArray dims = list(b.data.dimHeaders, h -> {
            Data.DimValue v = b.dimValue(l.dims.getOrDefault(h.code, 0));
            return v == null ? obj("Headercode", h.code, "DefDimIdVal", 0, "DefDimVal", "", "DefDimText", "")
                    : obj("Headercode", h.code, "DefDimIdVal", v.id, "DefDimVal", v.value, "DefDimText", v.text);
        });
        Data.Doc r1 = b.doc(l.receipt), r2 = b.doc(l.receipt2);
        return obj("DimList", dims, "suggLineText", l.text, "LineTotal", l.total, "LineDate", l.date,
                "suggLedger", l.ledger, "suggLedgerType", l.ledgerType, "suggLedgerTypeStr", typeName(b, l.ledgerType),
                "suggcontraLedger", "", "suggcontraLedgerType", l.contraType, "suggcontraLedgerTypeStr", typeName(b, l.contraType),
                "suggVAT", l.vat, "suggItemsVAT", l.itemVat, "LineMarkingValue", l.mark,
                "App1ID", l.approvers.get(0), "App2ID", l.approvers.get(1), "App3ID", l.approvers.get(2), "App4ID", l.approvers.get(3),
                "ExpNotes", l.notes, "ReceiptName", r1 == null ? "" : r1.name, "ReceiptId", l.receipt,
                "Receipt2Name", r2 == null ? "" : r2.name, "Receipt2Id", l.receipt2, "id", l.id);
    }

    private static String typeName(Backend b, String type) {
        for (Data.Kv kv : b.data.ledgerTypes) if (kv.Key.equals(type)) return kv.Val;
        return "";
    }

    /**
     * The sent lines replace the invoice's lines (id 0 or unknown = a new line; an absent key keeps
     * the old value), then the invoice goes one step on: approved, or released when approved.
     * DimStr is "HEADER={value},HEADER={value}".
     */
    private static String post(Req r, Data.Invoice inv) {
        int next = inv.lines.stream().mapToInt(l -> l.id).max().orElse(0) + 1;
        List<Data.Line> lines = new ArrayList<>();
        for (JsonElement e : r.arr("PostingLines")) {
            Req p = new Req(r.backend, e.getAsJsonObject());
            Data.Line l = inv.lines.stream().filter(x -> x.id == p.num("id")).findFirst().orElse(null);
            if (l == null) {
                l = new Data.Line();
                l.id = next++;
            }
            if (!p.str("DimStr").isBlank()) l.dims = dims(r.backend, p.str("DimStr"));
            l.ledger = p.str("LedgerAcc", l.ledger);
            l.accrual = p.str("AccuralLedgerAcc", l.accrual);
            l.vat = p.str("VAT", l.vat);
            l.itemVat = p.str("ItemVAT", l.itemVat);
            l.text = p.str("LineNotes", l.text);   // the app sends the line's text field as LineNotes
            l.total = p.str("LineTotal", l.total);
            l.date = p.str("LineDate", l.date);
            l.mark = p.str("LineMarkingValue", l.mark);
            for (int i = 0; i < 4; i++) l.approvers.set(i, p.str("App" + (i + 1) + "ID", l.approvers.get(i)));
            lines.add(l);
        }
        inv.lines = lines;
        inv.draft = false;
        if (!r.str("InvPostingDate").isBlank()) inv.postingDate = r.str("InvPostingDate");
        if (!r.str("InvDueDate").isBlank()) inv.dueDate = r.str("InvDueDate");
        if (inv.status == 3) return InvoiceApi.release(r, inv, r.str("Comments"));
        if (inv.status == 2 || inv.status == 5) return InvoiceApi.approve(r, inv, r.str("Comments"));
        InvoiceApi.note(r, inv, r.str("Comments"));
        InvoiceApi.log(inv, "Posting saved by " + r.user().name);
        return "";
    }

    /**
     * Releases the lines not on hold (their dimensions as sent); the invoice is released once no
     * line is left on hold.
     */
    private static String partialRelease(Req r, Data.Invoice inv) {
        if (inv.status != 3) throw new Req.Fail(409, "Invoice " + inv.no + " is not approved");
        for (JsonElement e : r.arr("PostingLines")) {
            Req p = new Req(r.backend, e.getAsJsonObject());
            if (!p.str("DimStr").isBlank()) line(inv, p.num("id")).dims = dims(r.backend, p.str("DimStr"));
        }
        List<String> ids = new ArrayList<>();
        for (Data.Line l : inv.lines)
            if (!l.onHold && !l.released) {
                l.released = true;
                ids.add(String.valueOf(l.id));
            }
        if (inv.lines.stream().noneMatch(l -> l.onHold)) return InvoiceApi.release(r, inv, "");
        InvoiceApi.log(inv, "Lines " + String.join(", ", ids) + " released by " + r.user().name);
        return "";
    }

    private static Map<String, Integer> dims(Backend b, String dimStr) {
        Map<String, Integer> dims = new LinkedHashMap<>();
        for (String part : dimStr.split(",")) {
            String[] kv = part.split("=", 2);
            String header = kv[0].trim(), value = kv.length > 1 ? kv[1].trim().replaceAll("^\\{|}$", "") : "";
            for (Data.DimValue v : b.data.dimValues)
                if (v.header.equalsIgnoreCase(header) && v.value.equals(value)) dims.put(v.header, v.id);
        }
        return dims;
    }

    // --- Lists: DimList items and EnableDisableList ---

    /** One DimList item; type ("dim" / "acc" / "vat") goes in SuggestedType. */
    private static JsonObject item(String type, String header, int id, String value, String text, String ledger,
                                   String vat, String itemVat) {
        return obj("Blocked", false, "BookingRest", "", "BookingRow", 0, "Data", value, "ExcHoursCalc", "", "ExcepTot", 0,
                "HCode", header, "ID", id, "RefreshVat", false, "SuggestedLedgerAcc", ledger, "SuggestedOnly", false,
                "SuggestedType", type, "Text", text, "Value", value, "suggvatcode", vat, "suggvatcode2", itemVat);
    }

    private static JsonObject dim(Data.DimValue v) {
        return item("dim", v.header, v.id, v.value, v.text, v.ledger, "", "");
    }

    private static JsonObject acc(Data.Account a) {
        return item("acc", "", a.id, a.no, a.name, a.no, a.vat, a.itemVat);
    }

    private static JsonObject lists(JsonArray items, JsonArray enables) {
        return obj("DimList", items, "EnableDisableList", enables);
    }

    private static boolean matches(String search, String... texts) {
        String s = search.trim().toLowerCase();
        for (String t : texts) if (t.toLowerCase().contains(s)) return true;
        return false;
    }

    // Values of DimHeader under the parent value PDimId (if > 0), matching searchText; none when the
    // line's ledger account LedgerAcc does not allow the header.
    static JsonObject getDimensions(Req r) {
        String header = r.str("DimHeader");
        int parent = r.num("PDimId");
        Data.Account a = r.backend.account(r.str("LedgerAcc"));
        JsonArray items = new JsonArray();
        if (a == null || !a.disable.contains(header))
            for (Data.DimValue v : r.backend.data.dimValues)
                if (v.header.equalsIgnoreCase(header) && (parent <= 0 || v.parent == parent)
                        && matches(r.str("searchText"), v.value, v.text)) items.add(dim(v));
        return lists(items, new JsonArray());
    }

    // Accounts of LedgerAccType (blank = all) matching searchText.
    static JsonObject getLedgerAccounts(Req r) {
        String type = r.str("LedgerAccType");
        JsonArray items = new JsonArray();
        for (Data.Account a : r.backend.data.accounts)
            if ((type.isBlank() || a.type.equalsIgnoreCase(type)) && matches(r.str("searchText"), a.no, a.name)) items.add(acc(a));
        return lists(items, new JsonArray());
    }

    // What the ledger account LedgerAcc sets on a line: its VAT, its default dimension values; and
    // which headers it allows. Not the account itself: the app writes an "acc" item into the account
    // field, whose watcher asks for these details again.
    static JsonObject getLedgerAccountDetails(Req r) {
        Data.Account a = r.backend.account(r.str("LedgerAcc"));
        JsonArray items = new JsonArray(), enables = new JsonArray();
        if (a != null) {
            items.add(item("vat", "", 0, a.vat, "", "", a.vat, a.itemVat));
            a.dims.values().forEach(id -> items.add(dim(r.backend.dimValue(id))));
            for (Data.DimHeader h : r.backend.data.dimHeaders)
                enables.add(obj("Headercode", h.code, "SetDisable", a.disable.contains(h.code), "ValueAllow", !a.disable.contains(h.code)));
        }
        return lists(items, enables);
    }

    // What choosing the dimension value SelDimId sets: its suggested ledger account, and the child
    // headers (whose values depend on it) to refresh.
    static JsonObject buildCall(Req r) {
        Data.DimValue v = r.backend.dimValue(r.num("SelDimId"));
        JsonArray items = new JsonArray(), enables = new JsonArray();
        if (v != null) {
            Data.Account a = r.backend.account(v.ledger);
            if (a != null) items.add(acc(a));
            for (Data.DimHeader h : r.backend.data.dimHeaders)
                if (h.parent.equalsIgnoreCase(v.header)) enables.add(obj("Headercode", h.code, "SetDisable", false, "ValueAllow", true));
        }
        return lists(items, enables);
    }
}
