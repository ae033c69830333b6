package app.callbacks;

// What a list adapter reports to its screen: "Filtered" totals, posting-line "totals", "delete",
// "reload" and "backPressed".
public interface ApprovalCallbacks {

    void dispatch(String event, Object... args);
}
