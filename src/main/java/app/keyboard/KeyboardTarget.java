package app.keyboard;

// Receives the in-app numeric keyboard's events: "updatedValue" on every change and "done", each
// with the field's text and the field.
public interface KeyboardTarget {

    void onEvent(String event, Object... args);
}
