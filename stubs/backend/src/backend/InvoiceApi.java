// Backend stand-in (a replacement for the app's server): one invoice — its details, its documents,
// and the actions on it (approve, release, forward, reject back, on hold, notes, e-mail, delete).
package backend;

import static backend.Req.list;
import static backend.Req.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class InvoiceApi {

    static void register(Map<String, Backend.Handler> m) {
        m.put("getInvoiceDetails", InvoiceApi::getInvoiceDetails);
        m.put("getInvoiceDocs", InvoiceApi::getInvoiceDocs);
        m.put("downloadDocument", r -> {
            Data.Doc doc = r.backend.doc(r.num("DocId"));
            if (doc == null) throw new Req.Fail(404, "Document " + r.num("DocId") + " not found");
            return document(List.of(doc));
        });
        m.put("approveInvoice", r -> r.submit(inv -> approve(r, inv, r.str("Comments"))));
        m.put("releaseInvoice", r -> r.submit(inv -> release(r, inv, r.str("Comments"))));
        m.put("addNotes", r -> r.submit(inv -> addNote(r, inv, r.str("Comments"))));
        m.put("putOnHold", r -> r.submit(inv -> onHold(r, inv, r.str("Comments"), r.str("Amount"))));
        m.put("rejectInvoice", r -> r.submit(inv -> rejectBack(r, inv, previous(inv), r.str("Comments"))));
        m.put("rejectToUser", r -> r.submit(inv -> rejectBack(r, inv, r.num("ToUser"), r.str("Comments"))));
        m.put("forwardToUser", r -> r.submit(inv -> forward(r, inv, r.num("ToUser"), r.str("Comments"))));
        m.put("releaseForwardToUser", r -> r.submit(inv -> forward(r, inv, r.num("ToUser"), r.str("Comments"))));
        m.put("sendEmail", r -> r.submit(inv -> email(r, inv, r.str("Email"), r.str("Subject"), r.str("Message"))));
        m.put("deleteInvoice", r -> r.submit(inv -> delete(r, inv)));
    }

    // An invoice's details. The action buttons are those of the invoice's status when it is the user's turn
    // (his own or a substituted user's invoice), else the viewer's.
    static JsonObject getInvoiceDetails(Req r) {
        Data.Invoice inv = r.invoice();
        Data.User user = r.user();
        Backend b = r.backend;
        boolean turn = inv.owner == user.id || user.substitutes.contains(inv.owner);
        String key = turn ? String.valueOf(inv.status) : "view";
        List<JsonObject> buttons = b.data.menus.getOrDefault(key + inv.menu, b.data.menus.getOrDefault(key, List.of()));
        JsonArray menu = new JsonArray();
        if (!buttons.isEmpty()) {
            JsonArray sub = new JsonArray();
            buttons.subList(1, buttons.size()).forEach(sub::add);
            menu.add(obj("MainMenu", buttons.get(0), "SubMenu", sub));
        }
        List<String> distribution = new ArrayList<>();
        JsonArray postingInfo = new JsonArray();
        for (Data.Line l : inv.lines) {
            Data.Account a = b.account(l.ledger);
            String account = l.ledger + (a == null ? "" : " " + a.name);
            distribution.add(account + ": " + l.total);
            postingInfo.add(obj("Key", account, "Val", l.total));
        }
        return obj("Approver", b.userName(inv.status == 2 ? inv.owner : inv.approver), "Apr2", "",
                "AttFiles", list(inv.docs, id -> obj("AttID", String.valueOf(id), "FileName", b.doc(id).name)),
                "AuditTrack", "", "Auditmodel", obj("LoggerList", list(inv.log, l -> obj("LogDate", l.LogDate, "LogDesc", l.LogDesc))),
                "AttNotes", list(inv.notes, n -> obj("Name", n.Name, "Date", n.Date, "Text", n.Text)),
                "Comments", "", "CompID", inv.company, "CompName", b.company(inv.company).name,
                "PostingDate", inv.postingDate, "DueDate", inv.dueDate, "DecimalCount", 2,
                "Distribution", String.join("\n", distribution), "FileType", 0, "HasOriginalPdf", false,
                "InvMessage", inv.message, "InvMessageUserName", inv.messageUser, "InvMessageDateTime", inv.messageDate,
                "InvTotal", inv.total, "ReducitonAmt", inv.reduction, "IsSimple", inv.simple,
                "Status", inv.status, "StrStatus", b.data.statusText.get(String.valueOf(inv.status)),
                "ShowPost", !inv.lines.isEmpty() && !inv.draft, "ShowPostLabel", inv.simple ? "Simple posting" : "Advanced posting",
                "Menue", menu, "No", inv.docNo, "Owner", b.userName(inv.owner), "OwnerId", inv.owner, "PkID", inv.id,
                "PostBy", inv.status == 4 ? b.userName(inv.releaser) : "", "PostingInfo", postingInfo,
                "ReceivingDate", inv.date, "Releaser", b.userName(inv.releaser), "Subject", inv.no + " " + inv.creditor,
                "VendText", inv.creditor, "subTotal", inv.total);
    }

    // The invoice's HTML and page images.
    static JsonObject getInvoiceDocs(Req r) {
        Data.Invoice inv = r.invoice();
        List<Data.Doc> docs = new ArrayList<>();
        for (int id : inv.docs) docs.add(r.backend.doc(id));
        return document(docs);
    }

    static JsonObject document(List<Data.Doc> docs) {
        StringBuilder html = new StringBuilder();
        JsonArray images = new JsonArray();
        for (Data.Doc d : docs) {
            if (d.html != null) html.append(d.html);
            if (d.png != null) {
                JsonArray bytes = new JsonArray();
                for (byte x : Base64.getDecoder().decode(d.png)) bytes.add(x & 0xff);
                images.add(bytes);
            }
        }
        return obj("FileType", 0, "HasOriginalPdf", false, "Html", html.toString(), "jpeg_ImageList", images);
    }

    // --- actions: each changes the invoice and returns the answer's Msg ("" = the app's own text) ---

    static void log(Data.Invoice inv, String text) {
        Data.Log l = new Data.Log();
        l.LogDate = Req.now();
        l.LogDesc = text;
        inv.log.add(l);
    }

    static void note(Req r, Data.Invoice inv, String text) {
        if (text.isBlank()) return;
        Data.Note n = new Data.Note();
        n.Name = r.user().name;
        n.Date = Req.now();
        n.Text = text;
        inv.notes.add(n);
    }

    static void hand(Data.Invoice inv, int userId) {
        inv.owner = userId;
        if (!inv.users.contains(userId)) inv.users.add(userId);
    }

    /** In progress or on hold → approved; the releaser (if any) has it next. */
    static String approve(Req r, Data.Invoice inv, String comment) {
        if (inv.status != 2 && inv.status != 5) throw new Req.Fail(409, "Invoice " + inv.no + " cannot be approved now");
        Data.User u = r.user();
        inv.status = 3;
        inv.approver = u.id;
        inv.marked |= r.bool("MarkInvoice");
        inv.awaitPay |= r.bool("SetAwaitPay");
        hand(inv, inv.releaser > 0 ? inv.releaser : u.id);
        note(r, inv, comment);
        log(inv, "Approved by " + u.name);
        return "";
    }

    /** Approved → awaiting posting. */
    static String release(Req r, Data.Invoice inv, String comment) {
        if (inv.status != 3) throw new Req.Fail(409, "Invoice " + inv.no + " is not approved");
        Data.User u = r.user();
        inv.status = 4;
        inv.releaser = u.id;
        note(r, inv, comment);
        log(inv, "Released by " + u.name);
        return "";
    }

    static String forward(Req r, Data.Invoice inv, int toUser, String comment) {
        if (r.backend.user(toUser) == null) throw new Req.Fail(404, "Unknown user " + toUser);
        hand(inv, toUser);
        note(r, inv, comment);
        log(inv, "Forwarded by " + r.user().name + " to " + r.backend.userName(toUser));
        return "";
    }

    /** The user who had the invoice before its owner. */
    static int previous(Data.Invoice inv) {
        int i = inv.users.indexOf(inv.owner);
        if (i <= 0) throw new Req.Fail(409, "Invoice " + inv.no + " has no earlier approver");
        return inv.users.get(i - 1);
    }

    /** Back to an earlier approver, on hold. */
    static String rejectBack(Req r, Data.Invoice inv, int toUser, String comment) {
        if (!inv.users.contains(toUser)) throw new Req.Fail(409, "User " + toUser + " has not had invoice " + inv.no);
        inv.status = 5;
        hand(inv, toUser);
        note(r, inv, comment);
        log(inv, "Rejected back by " + r.user().name + " to " + r.backend.userName(toUser));
        return "";
    }

    /** On hold with a reason and the amount held back (shown as the invoice's message). */
    static String onHold(Req r, Data.Invoice inv, String comment, String amount) {
        inv.status = 5;
        inv.message = comment;
        inv.messageUser = r.user().name;
        inv.messageDate = Req.now();
        inv.reduction = amount;
        log(inv, "Put on hold by " + r.user().name);
        return "";
    }

    static String addNote(Req r, Data.Invoice inv, String text) {
        if (text.isBlank()) throw new Req.Fail(400, "The note is empty");
        note(r, inv, text);
        log(inv, "Note added by " + r.user().name);
        return "";
    }

    static String email(Req r, Data.Invoice inv, String to, String subject, String text) {
        if (to.isBlank()) throw new Req.Fail(400, "No recipient");
        r.backend.mails.add("To: " + to + "\nSubject: " + subject + "\n" + text);
        log(inv, "E-mail sent by " + r.user().name + " to " + to);
        return "";
    }

    static String delete(Req r, Data.Invoice inv) {
        r.user();
        r.backend.data.invoices.remove(inv);
        return "";
    }
}
