package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

// The shared loader: a progress dialog shown over a screen while its request runs.
public class ActivityHelper {

    static Dialog loader;

    public static void showLoading(Context context) {
        hideProgress(null);
        loader = new Dialog(context);
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loader.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        loader.setContentView(new ProgressBar(context));
        loader.setCancelable(false);
        loader.show();
    }

    public static boolean isBusy() {
        return loader != null && loader.isShowing();
    }

    // Hides the loader; with an activity, only the loader shown over that activity.
    public static void hideProgress(Activity activity) {
        // The dialog keeps its context wrapped in its theme.
        if (loader != null && (activity == null || ((ContextWrapper) loader.getContext()).getBaseContext() == activity)) {
            if (loader.isShowing()) {
                loader.dismiss();
            }
            loader = null;
        }
    }

    // A screen that goes away takes its loader with it.
    public static void release(Activity activity) {
        hideProgress(activity);
    }

    public static void beforeNavigation(Activity activity) {
        hideProgress(activity);
    }

    // --- invoice details ---

    // The names the detail screen and its dialog callbacks use.
    public static boolean isShowing() {
        return isBusy();
    }

    public static boolean isLoading() {
        return isBusy();
    }

    public static void showProgress(Context context) {
        showLoading(context);
    }

    // --- login ---

    // The names the login, list and search screens use.
    public static void clearActivity(Activity activity) {
        release(activity);
    }

    public static void showLoader(Context context) {
        showLoading(context);
    }

    public static void hideLoader(Activity activity) {
        hideProgress(activity);
    }

    public static void prepareLaunch(Activity activity) {
        beforeNavigation(activity);
    }

    public static void prepareTransition(Activity activity) {
        beforeNavigation(activity);
    }

    // --- invoice documents ---
    // The document screen's name for release.
    public static void cleanup(Activity activity) {
        release(activity);
    }

    // --- ledger ---

    // The posting lines screen's name for hideProgress.
    public static void hideLoading(Activity activity) {
        hideProgress(activity);
    }
}
