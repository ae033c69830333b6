package app.eventstore;

// The store's settings; DEFAULT is the one in use.
public final class StoreSettings {

    public static final StoreSettings DEFAULT = new StoreSettings();

    public int getLimit() {
        return 0;
    }
}
