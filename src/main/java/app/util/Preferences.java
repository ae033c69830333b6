package app.util;

import android.content.Context;
import android.content.SharedPreferences;

// The app's shared preferences, usable as soon as the Application has set App.context.
public class Preferences {

    public final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Android keeps one SharedPreferences per file, so each wrapper reads and writes the same values.
    public static Preferences getInstance() {
        return new Preferences(App.context);
    }

    public String getLanguage() {
        return prefs.getString("pref_lang", "");
    }
}
