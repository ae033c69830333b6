package app.util;

import android.content.Context;
import android.content.SharedPreferences;

// The app's shared preferences, usable as soon as the Application has set App.context.
public class Preferences {

    public final SharedPreferences sharedPreferences;

    private Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Android keeps one SharedPreferences per file, so each wrapper reads and writes the same values.
    public static Preferences getInstance() {
        return new Preferences(App.context);
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getLanguage() {
        return sharedPreferences.getString("pref_lang", "");
    }

    public String getUserId() {
        return sharedPreferences.getString("pref_user_id", "");
    }

    public String getUserPassword() {
        return sharedPreferences.getString("pref_user_pass", "");
    }

    public boolean isFaceIdEnabled() {
        return sharedPreferences.getBoolean("pref_face_id", false);
    }

    public boolean isAlertsEnabled() {
        return sharedPreferences.getBoolean("pref_alerts", false);
    }

    // The company the lists show; -1 until the login answer or a pick stores one.
    public int getSelectedCompanyId() {
        return sharedPreferences.getInt("pref_company_id", -1);
    }

    public void saveCompanyId(int companyId) {
        sharedPreferences.edit().putInt("pref_company_id", companyId).apply();
    }

    // --- login ---

    // The names the login, settings and push code use.
    public boolean isPushEnabled() {
        return isAlertsEnabled();
    }

    public static boolean isEnabled() {
        return getInstance().isAlertsEnabled();
    }

    public boolean isBiometricEnabled() {
        return isFaceIdEnabled();
    }

    public void setString(String key, String value) {
        putString(key, value);
    }

    public int getCompanyId() {
        return getSelectedCompanyId();
    }

    public void putCompanyId(int companyId) {
        saveCompanyId(companyId);
    }

}
