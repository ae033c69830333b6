// Backend stand-in (a replacement for the app's server): one request's parameters, plus the JSON
// helpers every endpoint uses. Absent keys read as "" / 0 / false, as the app's parsers do; answers
// never hold JSON null.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Function;

final class Req {

    /** The app's date format (search dates, invoice dates); log entries add the time. */
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    /** Ends a request: HTTP code + text, or inside submit() a {"Status":false,"Msg":...} answer. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Backend backend;
    final JsonObject params;

    Req(Backend backend, JsonObject params) {
        this.backend = backend;
        this.params = params;
    }

    private JsonElement get(String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    String str(String key) {
        JsonElement e = get(key);
        return e == null ? "" : e.getAsString();
    }

    /** The value, or def when the key is absent or null. */
    String str(String key, String def) {
        JsonElement e = get(key);
        return e == null ? def : e.getAsString();
    }

    int num(String key) {
        JsonElement e = get(key);
        return e == null || e.getAsString().isBlank() ? 0 : e.getAsInt();
    }

    boolean bool(String key) {
        JsonElement e = get(key);
        return e != null && e.getAsBoolean();
    }

    JsonArray arr(String key) {
        JsonElement e = get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The logged-in user: by the login's Guid, else by UserId. */
    Data.User user() {
        Integer id = backend.sessions.get(str("Guid"));
        Data.User u = backend.user(id != null ? id : num("UserId"));
        if (u == null) throw new Fail(403, "Not logged in");
        return u;
    }

    /** The invoice named by InvId. */
    Data.Invoice invoice() {
        Data.Invoice inv = backend.invoice(num("InvId"));
        if (inv == null) throw new Fail(404, "Invoice " + num("InvId") + " not found");
        return inv;
    }

    /** A submission on the invoice InvId: the action returns the answer's Msg; a Fail becomes Status false. */
    JsonObject submit(Function<Data.Invoice, String> action) {
        try {
            return ok(action.apply(invoice()));
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    // --- answers ---

    static JsonObject ok(String msg) {
        return obj("Status", true, "Msg", msg);
    }

    static JsonObject fail(String msg) {
        return obj("Status", false, "Msg", msg);
    }

    /** A JSON object from key, value pairs; null values become "". */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v == null ? "" : v.toString());
        }
        return o;
    }

    static <T> JsonArray list(List<T> items, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        for (T t : items) a.add(f.apply(t));
        return a;
    }

    /** A Key/Val list. */
    static JsonArray kvs(List<Data.Kv> items) {
        return list(items, kv -> obj("Key", kv.Key, "Val", kv.Val));
    }
}
