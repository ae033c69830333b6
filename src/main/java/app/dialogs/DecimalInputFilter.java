package app.dialogs;

import android.text.InputFilter;
import android.text.Spanned;

import app.session.AppSession;

public final class DecimalInputFilter implements InputFilter {
    // "." for English locales, "," otherwise
    public static String decimalSeparator() {
        // Matches any language code containing "en". For example "da" gives ",", so
        // defaultAmount() returns "0,00".
        String d = AppSession.locale.getLanguage().contains("en") ? "." : ",";
        return d;
    }
    // default "0,00"-style amount string using the locale separator
    public static String defaultAmount() { return "0" + decimalSeparator() + "00"; }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // accept the input unchanged
        return null;
    }
}
