package app.session;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// The gate before every server request: a request is sent only while the network is connected.
public class PermissionChecker {

    private final Context context;

    private PermissionChecker(Context context) {
        this.context = context;
    }

    public static PermissionChecker getInstance(Context context) {
        return new PermissionChecker(context);
    }

    public boolean isGranted() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // --- documents ---

    // The names the document screen's routers and dialog callbacks use for this gate.
    public static PermissionChecker forActivity(Context context) {
        return getInstance(context);
    }

    public boolean isPermitted() {
        return isGranted();
    }
    // --- invoice details ---

    // The names the detail screen's dialog callbacks use for this gate.
    public static PermissionChecker forContext(Context context) {
        return getInstance(context);
    }

    public boolean hasPermission() {
        return isGranted();
    }

    public boolean isAllowed() {
        return isGranted();
    }

    // --- invoice list ---

    // The names the list and search screens use for this gate.
    public static PermissionChecker from(Context context) {
        return getInstance(context);
    }

    public static PermissionChecker with(Context context) {
        return getInstance(context);
    }

    public boolean isNetworkAvailable() {
        return isGranted();
    }

    // --- ledger ---

    // The names the posting lines screen and its adapter use for this gate.
    public boolean check() {
        return isGranted();
    }

    public boolean canAccess() {
        return isGranted();
    }
}
