// Backend stand-in (a replacement for the app's server): log in, forgotten password, push tokens.
package backend;

import static backend.Req.fail;
import static backend.Req.obj;
import static backend.Req.ok;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class LoginApi {

    static void register(Map<String, Backend.Handler> m) {
        m.put("login", LoginApi::login);
        m.put("forgotPassword", LoginApi::forgotPassword);
        m.put("registerToken", LoginApi::registerToken);
    }

    // Login; a new Guid names the session in later requests.
    static JsonObject login(Req r) {
        Data.User u = r.backend.user(r.str("LoginName").trim());
        if (u == null || !u.password.equals(r.str("Password"))) return fail("Wrong user name or password");
        String guid = UUID.randomUUID().toString();
        r.backend.sessions.put(guid, u.id);
        return obj("Status", true, "UserId", u.id, "DefCompId", u.defCompany, "AllowChangeLanguage", u.allowChangeLanguage,
                "Guid", guid, "UserLang", u.lang, "UserName", u.name, "Userinit", u.initials,
                "ExpenseMilCompId", 0, "ExpenseMilUser", u.expenseMilUser, "WorkflowUser", u.workflowUser, "TimeCompId", 0,
                "TimeUser", u.timeUser);
    }

    static JsonObject forgotPassword(Req r) {
        Data.User u = r.backend.user(r.str("LoginName").trim());
        if (u == null) return fail("Unknown user name");
        r.backend.mails.add("To: " + u.email + "\nSubject: Password reset\nA link to choose a new password for " + u.login + ".");
        return ok("An e-mail to reset the password has been sent to " + u.email);
    }

    // Token for UserId; Unregister removes it.
    static JsonObject registerToken(Req r) {
        Data.User u = r.backend.user(r.num("UserId"));
        if (u == null) return fail("Unknown user");
        Set<String> set = r.backend.tokens.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (r.bool("Unregister")) set.remove(r.str("Token"));
        else if (!r.str("Token").isBlank()) set.add(r.str("Token"));
        return ok("");
    }
}
