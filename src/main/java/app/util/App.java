package app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.session.AppSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// App-wide statics: the application context (set by the Application before any screen starts),
// the screens in front, messages, and the amount format the server uses.
public class App {

    public static Context context;
    public static Activity mainActivity;
    public static Activity currentActivity;

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void setLocale(String language, String country) {
        AppSession.locale = new Locale(language, country);
        Locale.setDefault(AppSession.locale);
    }

    // Amounts are written the Danish way: "1.250,00".
    static DecimalFormat amountFormat() {
        return new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("da", "DK")));
    }

    // English users type "." as the decimal separator (DecimalInputFilter): a "." with one or two
    // digits after it and no "," is that; any other "." groups thousands.
    static double parseAmount(String amount) {
        String plain = amount.trim();
        if (!plain.matches("-?\\d*\\.\\d{1,2}")) {
            plain = plain.replace(".", "").replace(",", ".");
        }
        return plain.isEmpty() || plain.equals("-") ? 0 : Double.parseDouble(plain);
    }

    public static String formatAmount(String amount) {
        return amountFormat().format(parseAmount(amount));
    }

    public static String sumAmounts(String amount, String total) {
        return amountFormat().format(parseAmount(amount) + parseAmount(total));
    }

    // --- login ---

    // The names the login, list and settings screens and the dialogs use for showMessage.
    public static void showError(Context context, String message) {
        showMessage(context, message);
    }

    public static void showInfo(Context context, String message) {
        showMessage(context, message);
    }

    // The list adapter's name for sumAmounts.
    public static String addAmounts(String amount, String total) {
        return sumAmounts(amount, total);
    }

    // --- invoice list ---

    public static void showKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    // --- search ---

    // The search screen while it is open.
    public static Activity searchActivity;

    // --- invoice details ---

    // The detail screen's name for showMessage.
    public static void showToast(Context context, String message) {
        showMessage(context, message);
    }

    // --- ledger ---

    // The posting lines' names for formatAmount and hideKeyboard.
    public static String cleanAmount(String amount) {
        return formatAmount(amount);
    }

    public static void closeSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    // Dates are shown and sent as "dd-MM-yyyy".
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
    }

    // An unreadable date gives today.
    public static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return new Date();
        }
    }

    // 1 when the first date is after the second, 0 when equal, -1 when before.
    public static int compareDates(String first, String second) {
        return Integer.signum(parseDate(first).compareTo(parseDate(second)));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // The screen in front.
    public static void attach(Activity activity) {
        currentActivity = activity;
    }

    // The time of the user's last key on the in-app keyboard.
    public static long lastUserAction;

    public static void resetIdleTimer(Activity activity) {
        lastUserAction = System.currentTimeMillis();
    }

    // --- dialogs ---

    // Shows the system keyboard when hidden, hides it when shown.
    public static void toggleKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, 0);
    }

    public static void log(Context context, String message) {
        android.util.Log.d("App", message);
    }
}
