// Backend stand-in: a small working replacement for the app's server (REST under .../restsvc.svc/),
// which cannot be had here. One POST endpoint per method of the app's Retrofit interface
// (service.ApiService; path = method name), JSON body = the app's RequestParams, answer = one JSON
// object in the shape the app's parsers read. State lives in memory, seeded from data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Backend {

    public static final String PATH = "/restsvc.svc/";

    /** One endpoint: answers the request r with the JSON object the app's parser reads. */
    interface Handler {
        JsonObject handle(Req r);
    }

    static final Map<String, Handler> HANDLERS = new HashMap<>();

    static {
        LoginApi.register(HANDLERS);
        ListApi.register(HANDLERS);
        InvoiceApi.register(HANDLERS);
        LedgerApi.register(HANDLERS);
    }

    public final Data data;
    /** Login Guid → user id. */
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Set<String>> tokens = new HashMap<>();
    final List<String> mails = new ArrayList<>();
    private HttpServer server;

    /** Seeds from the file named by system property backend.data, default stubs/backend/data.json. */
    public Backend() throws IOException {
        this(Path.of(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    public Backend(Path dataFile) throws IOException {
        data = new Gson().fromJson(Files.readString(dataFile), Data.class);
    }

    /** Listens on 127.0.0.1 only; port 0 picks a free port (see port()). */
    public synchronized Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::serve);
        server.start();
        return this;
    }

    // Not synchronized: HttpServer.stop waits for the request being served, which needs the lock.
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) running.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app's Retrofit client takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    // --- what tests read ---

    public synchronized Data.Invoice invoice(int id) {
        for (Data.Invoice inv : data.invoices) if (inv.id == id) return inv;
        return null;
    }

    public synchronized Data.User user(String login) {
        for (Data.User u : data.users) if (u.login.equalsIgnoreCase(login)) return u;
        return null;
    }

    public synchronized Data.User user(int id) {
        for (Data.User u : data.users) if (u.id == id) return u;
        return null;
    }

    /** Push tokens the user has registered (a copy). */
    public synchronized Set<String> tokens(int userId) {
        return new LinkedHashSet<>(tokens.getOrDefault(userId, Set.of()));
    }

    /** Mails the server has "sent" (password resets, invoice e-mails), one text each: "To: ...\n...". */
    public synchronized List<String> mails() {
        return new ArrayList<>(mails);
    }

    // --- lookups the endpoints share ---

    Data.Company company(int id) {
        for (Data.Company c : data.companies) if (c.id == id) return c;
        return null;
    }

    Data.DimValue dimValue(int id) {
        for (Data.DimValue v : data.dimValues) if (v.id == id) return v;
        return null;
    }

    Data.Account account(String no) {
        for (Data.Account a : data.accounts) if (a.no.equalsIgnoreCase(no)) return a;
        return null;
    }

    Data.Doc doc(int id) {
        for (Data.Doc d : data.docs) if (d.id == id) return d;
        return null;
    }

    String userName(int id) {
        Data.User u = user(id);
        return u == null ? "" : u.name;
    }

    private void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring(PATH.length());
        Handler handler = HANDLERS.get(method);
        int code = 200;
        String answer;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new Req.Fail(405, "POST only");
            if (handler == null) throw new Req.Fail(404, "No method " + method);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject params = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                answer = handler.handle(new Req(this, params)).toString();
            }
        } catch (Req.Fail f) {
            code = f.code;
            answer = f.getMessage();
        } catch (RuntimeException e) {
            code = 500;
            answer = String.valueOf(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the stand-in on the port in args[0] (default 8089) until the process ends. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in listening on " + backend.url());
    }
}
