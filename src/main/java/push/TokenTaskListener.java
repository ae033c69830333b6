package push;

import com.google.android.gms.tasks.OnSuccessListener;

import app.api.ApiService;
import app.util.Preferences;

import dk.garnonor.workflowapproval.MainLoginActivity;

// The push token after login: stored, then registered with the server. The answer (tag 117)
// goes to the login callback, which then opens the invoice list.
public final class TokenTaskListener implements OnSuccessListener<String> {
    public final int kind;
    public final Object target;

    public TokenTaskListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onSuccess(String token) {
        MainLoginActivity.LoginHandler loginHandler = (MainLoginActivity.LoginHandler) target;
        Preferences.getInstance().putString("Pref_token", token);
        ApiService.registerToken(loginHandler.outer.currentActivity, loginHandler, token, false, true);
    }
}
