package appcompat;

import androidx.appcompat.app.AppCompatDelegate;

// Set-up the settings screens run before inflating: lets vector icons load from resources.
public final class AppCompatHelper {

    public static void init() {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
