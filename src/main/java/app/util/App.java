package app.util;

import android.content.Context;

// App-wide statics: the application context, set by the Application before any screen starts.
public class App {

    public static Context context;
}
