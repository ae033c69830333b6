package app.session;

import java.util.Locale;

// Session state shared by the screens.
public class AppSession {

    public static Locale locale;
}
