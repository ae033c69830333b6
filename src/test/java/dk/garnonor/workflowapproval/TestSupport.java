package dk.garnonor.workflowapproval;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.api.ApiClient;
import app.api.ApiService;
import app.dialogs.AlertDialogManager;
import app.dialogs.AppDialogs;
import app.dialogs.BottomSheetHelper;
import app.session.AppSession;
import app.util.ActivityHelper;
import app.util.App;
import app.util.Preferences;
import backend.Backend;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

// Shared set-up of the tests: the backend stand-in on the test server's port, the app pointed at it,
// the app's static state as a new process has it, and a login through the launcher screen.
public final class TestSupport {

    public static Backend backend;

    // Classes whose static state outlives a test (Robolectric keeps one class loader).
    private static final Class<?>[] STATEFUL = {AppSession.class, App.class, ApiService.class, ActivityHelper.class,
            AppDialogs.class, AlertDialogManager.class, BottomSheetHelper.class};
    private static final Map<Field, Object> initial = new HashMap<>();

    // A fresh stand-in (seed data) on the port of R.string.test_server_url, selected as the app does.
    public static Backend startBackend() throws Exception {
        resetStatics();
        startProviders();
        stopBackend();
        backend = new Backend().start(8089);
        Preferences.getInstance().putString("pref_server", "-Test");
        ApiClient.retrofit = null;
        return backend;
    }

    // The system's part of an app start that Robolectric leaves out: the manifest's content provider,
    // which sets up the default FirebaseApp for this run's application.
    private static void startProviders() {
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "dk.garnonor.workflowapproval.firebaseinitprovider");
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    private static void resetStatics() throws IllegalAccessException {
        for (Class<?> type : STATEFUL) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getName().equals("context")) {
                    field.setAccessible(true);
                    if (!initial.containsKey(field)) {
                        initial.put(field, field.get(null));
                    }
                    field.set(null, initial.get(field));
                }
            }
        }
    }

    // Runs the main looper until the condition holds: answers arrive from OkHttp's threads.
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // Starts the launcher screen as the launcher does and waits out its splash delay.
    public static MainLoginActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("dk.garnonor.workflowapproval", MainLoginActivity.class.getName());
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class, launcher).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    // Logs in on the launcher screen as a user does; returns the intent of the screen it opens.
    public static Intent logIn(String user, String password) throws InterruptedException {
        MainLoginActivity login = launch();
        ((EditText) login.findViewById(R.id.userName)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        View button = login.findViewById(R.id.login_btn);
        button.performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }
}
