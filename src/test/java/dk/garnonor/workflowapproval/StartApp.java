/*
 * Starts the local backend, opens the manifest's launcher screen under Robolectric, prints each
 * visible text or hint of its view tree in depth-first order, and renders the whole window to a
 * PNG; the backend is stopped in every case.
 */
package dk.garnonor.workflowapproval;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

// The start command (README): the backend stand-in, then the manifest's launcher screen under
// Robolectric; prints the texts on screen and writes target/start-screen.png. Not part of the suite:
// run it with mvn test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Must run before launch: it resets the app's static state and points the app at the local
        // server on port 8089.
        TestSupport.startBackend();
        try {
            MainLoginActivity activity = TestSupport.launch();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getString(R.string.app_name) + " ==");
            printTexts(root);
            // The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets draw
            // produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            // Runs even when launch or the file write throws, so port 8089 is freed.
            TestSupport.stopBackend();
        }
    }

    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk there, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field with hint "User" prints "[User]". With neither
            // text nor hint, shown is empty and nothing prints.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
