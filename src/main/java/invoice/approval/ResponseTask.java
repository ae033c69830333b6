package invoice.approval;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import model.LoginData;
import m7.b_2;
import common.App;
import common.Preferences;
import callback.ResultListener;
import session.AppSession;

/**
 * Handles two response kinds. Kind 0 is login. Any other kind is a data submission whose outcome
 * comes from "Status".
 */
public final class ResponseTask extends ResponseHandler<ResultListener> {
    public final int kind;

    public ResponseTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(b_2 jsonObject) {
        handleResponse(jsonObject);
    }

    public void handleResponse(b_2 jsonObject) {
        switch (kind) {
            case 0: {

                boolean status = jsonObject.j("Status");

                if (status) {
                    // Clearing the cache makes the next invoice search rebuild the substitute
                    // users for the user who just logged in.
                    AppSession.cachedSubstituteUsers = null;
                    String msg = App.context.getResources().getString(R.string.login_success_message);
                    App.showMessage(App.instance, msg);

                    LoginData data = new LoginData();

                    int uId = jsonObject.k("UserId");

                    // A UserId of zero or less keeps the previous session user id.
                    if (uId > 0) {
                        AppSession.userId = jsonObject.k("UserId");
                    }

                    // For a login request the state holds the login name as a String.
                    String loginName = (String) state;

                    AppSession.loginName = loginName;

                    // The response's default company is stored only when none is saved yet (-1),
                    // so an existing saved value is not overwritten.
                    if (Preferences.getInstance().getDefaultCompanyId() == -1) {
                        Preferences.getInstance().setDefaultCompanyId(jsonObject.k("DefCompId"));
                    }

                    AppSession.allowChangeLanguage = jsonObject.j("AllowChangeLanguage");

                    AppSession.guid = jsonObject.n("Guid");

                    data.userLang = jsonObject.n("UserLang");

                    data.userName = jsonObject.n("UserName");

                    jsonObject.n("Userinit");
                    jsonObject.k("DefCompId");

                    jsonObject.k("ExpenseMilCompId");
                    data.expenseMilUser = jsonObject.j("ExpenseMilUser");

                    data.workflowUser = jsonObject.j("WorkflowUser");
                    jsonObject.k("TimeCompId");
                    data.timeUser = jsonObject.j("TimeUser");

                    // The locale is set from "UserLang" only when no language preference exists.
                    // Any value other than da-DK, ignoring case, selects English.
                    if (Preferences.getInstance().getLanguages().isEmpty()) {
                        String lang = "";

                        if (data.userLang.equalsIgnoreCase("da-Dk")) {
                            App.setLocale("da", "DK");

                            lang = App.context.getResources().getString(R.string.danish);
                            Preferences.getInstance().putString("pref_lang", lang);
                        } else {
                            App.setLocale("en", "US");

                            lang = App.context.getResources().getString(R.string.english);
                            Preferences.getInstance().putString("pref_lang", lang);
                        }
                    }

                    if (listener != null) listener.send("LoginSuccessfull", data);

                } else {
                    String ErrMsg = App.context.getResources().getString(R.string.login_error_message);
                    if (listener != null) listener.send("LoginFailure", ErrMsg);
                }

                break;
            }

            default: {

                String msg = jsonObject.n("Msg");

                if (listener != null) {
                    boolean successful = jsonObject.j("Status");
                    if (successful) {
                        // Success passes the state first and the message second, the reverse of
                        // the order used for failure.
                        listener.send("On Data Sent", state, msg);
                    } else {
                        // A blank server message is replaced with the generic data-sent error
                        // text.
                        if (msg.trim().isEmpty()) {
                            msg = App.context.getResources().getString(R.string.data_sent_error);
                        }
                        listener.send("OnFailure", msg, state);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void clear() {
        listener = null;
    }
}
