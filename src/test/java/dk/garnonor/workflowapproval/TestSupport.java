package dk.garnonor.workflowapproval;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.ApiClient;
import app.util.Preferences;
import backend.Backend;

import java.util.function.BooleanSupplier;

// Shared set-up of the tests: the backend stand-in on the test server's port, the app pointed at it.
public final class TestSupport {

    public static Backend backend;

    // A fresh stand-in (seed data) on the port of R.string.test_server_url, selected as the app does.
    public static Backend startBackend() throws Exception {
        stopBackend();
        backend = new Backend().start(8089);
        Preferences.getInstance().putString("pref_server", "-Test");
        ApiClient.retrofit = null;
        return backend;
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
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
}
