// Stand-in type for a dead library copy (CallbackAdapter): builds an event with its metadata.
package app.transport;

public final class EventData {

    public static final class Builder {
        public Builder add(String key, String value) {
            return this;
        }

        public LoggedEvent build() {
            return null;
        }
    }
}
