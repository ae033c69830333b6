/*
 * Gives each subclass screen Danish (Denmark) text and formats, or US English when the stored
 * language contains "Eng"; the locale also goes to AppSession.locale and Locale.setDefault before
 * the context is attached.
 */
package app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import app.util.Preferences;

import app.session.AppSession;

import java.util.Locale;

// Applies the language stored in the preferences to the base context.
public abstract class LocalizedActivity extends FragmentActivity {

    public String language = null;

    public LocalizedActivity baseActivity = null;

    @Override
    public final void attachBaseContext(Context context) {

        int sdkInt = Build.VERSION.SDK_INT;
        Preferences prefs = Preferences.getInstance();
        // getLanguage must not return null, as contains is called on the result.
        language = prefs.getLanguage();
        Locale locale = new Locale("da", "DK");
        // Case-sensitive substring test: "English" matches, "english" does not.
        if (language.contains("Eng")) {
            locale = new Locale("en", "US");
        }
        AppSession.locale = locale;
        Locale.setDefault(locale);

        // Above API 24 a configured copy of the context is attached; at 24 and below the
        // resources' configuration is updated in place instead.
        if (sdkInt > 24) {
            Locale appLocale = AppSession.locale;
            Resources resources = context.getResources();
            final Configuration configuration = resources.getConfiguration();
            configuration.setLocale(appLocale);
            Configuration config = configuration;
            context = context.createConfigurationContext(config);

        } else {

            final Locale appLocale = AppSession.locale;
            try {
                Resources resources = context.getResources();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = appLocale;
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                resources.updateConfiguration(configuration, displayMetrics);


            } catch (Exception ex) {
                // A failure is only printed; the activity still attaches with the context
                // unchanged.
                ex.printStackTrace();
                ex.getMessage();
            }
        }
        super.attachBaseContext(context);

    }
}
