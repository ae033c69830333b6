package app.callbacks;

// The one listener of the app: screens, dialogs and response parsers report events through it.
public interface ActionCallbacks {

    void onEvent(String event, Object... args);
}
