/*
 * Handles the responses to login (kind 0) and to other requests whose answer carries Status and
 * Msg. A successful login updates AppSession and Preferences with the user id, login name, session
 * guid, default company and, when none is saved yet, the language, then reports LoginData; a
 * failed login reports a localized message. For the other kinds, the inherited state set by the
 * caller is passed back with the success or failure event.
 */
package invoice.approval;

import network.ResponseHandler;

import dk.garnonor.workflowapproval.R;

import app.callbacks.ActionCallbacks;
import app.model.LoginData;
import app.session.AppSession;
import app.util.App;
import app.util.Preferences;
import json.JsonObject;

public final class ResponseTask extends ResponseHandler<ActionCallbacks> {
    /**
     * 0 selects login handling, and any other value selects the generic success/failure handling.
     */
    public final int kind;

    public ResponseTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
        handleResponse(jsonObject);
    }

    public void handleResponse(JsonObject jsonObject) {
        switch (kind) {
            case 0: {

                boolean status = jsonObject.optBoolean("Status");

                if (status) {
                    // Clearing the cache makes the next invoice-list parse in DataParserTask
                    // rebuild the substitute users for the user who just logged in.
                    AppSession.cachedSubstituteUsers = null;
                    String msg = App.context.getResources().getString(R.string.login_success_message);
                    App.showMessage(App.context, msg);

                    LoginData data = new LoginData();

                    int uId = jsonObject.optInt("UserId");

                    // A missing or non-positive UserId leaves the previous AppSession.userId in
                    // place.
                    if (uId > 0) {
                        AppSession.userId = jsonObject.optInt("UserId");
                    }

                    // The caller must have stored the login name as a String in state. Nothing
                    // here catches the exception another type would cause.
                    String loginName = (String) state;

                    AppSession.userEmail = loginName;

                    // -1 means no company has been chosen yet. Only then is the server's default
                    // company saved, so an earlier choice is kept.
                    if (Preferences.getInstance().getSelectedCompanyId() == -1) {
                        Preferences.getInstance().saveCompanyId(jsonObject.optInt("DefCompId"));
                    }

                    AppSession.allowChangeLanguage = jsonObject.optBoolean("AllowChangeLanguage");

                    AppSession.guid = jsonObject.optString("Guid");

                    data.userLang = jsonObject.optString("UserLang");

                    data.userName = jsonObject.optString("UserName");

                    jsonObject.optString("Userinit");
                    jsonObject.optInt("DefCompId");

                    jsonObject.optInt("ExpenseMilCompId");
                    data.expenseMilUser = jsonObject.optBoolean("ExpenseMilUser");

                    data.workflowUser = jsonObject.optBoolean("WorkflowUser");
                    jsonObject.optInt("TimeCompId");
                    data.timeUser = jsonObject.optBoolean("TimeUser");

                    // The language is decided only while no language preference is saved: "da-Dk"
                    // in any letter case selects Danish, and anything else selects English. The
                    // localized language name is then stored under pref_lang.
                    if (Preferences.getInstance().getLanguage().isEmpty()) {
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

                    if (listener != null) listener.onEvent("LoginSuccessfull", data);

                } else {
                    String ErrMsg = App.context.getResources().getString(R.string.login_error_message);
                    if (listener != null) listener.onEvent("LoginFailure", ErrMsg);
                }

                break;
            }

            default: {

                String msg = jsonObject.optString("Msg");

                if (listener != null) {
                    boolean successful = jsonObject.optBoolean("Status");
                    if (successful) {
                        // Success passes state first and the message second, while failure passes
                        // the message first and state second.
                        listener.onEvent("On Data Sent", state, msg);
                    } else {
                        // A blank server message is replaced by the localized data_sent_error
                        // text.
                        if (msg.trim().isEmpty()) {
                            msg = App.context.getResources().getString(R.string.data_sent_error);
                        }
                        listener.onEvent("OnFailure", msg, state);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void clear() {
        // Only the listener calls are guarded, so after this the login branch still updates
        // AppSession and Preferences but sends no events.
        listener = null;
    }
}
