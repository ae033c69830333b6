/*
 * Lazily created singleton provider that returns the default store settings on every get call.
 */
package app.eventstore;

public final class InstanceProvider implements app.inject.Provider {
    public static final class Holder {
        public static final InstanceProvider INSTANCE = new InstanceProvider();
    }

    @Override
    public final Object get() {
        return StoreSettings.DEFAULT;
    }
}
