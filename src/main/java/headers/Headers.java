package headers;

import java.util.ArrayList;

// Headers: names and values in the order they were read. OkHttp's own Headers.Builder keeps its
// unchecked add package-private, so HeaderReader builds this type instead.
public final class Headers {

    public final String[] namesAndValues;

    Headers(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public static final class Builder {

        final ArrayList<String> namesAndValues = new ArrayList<>(20);

        // Adds a header as read, without checking the name or the value.
        public Builder addLenient(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public Headers build() {
            return new Headers(namesAndValues.toArray(new String[0]));
        }
    }
}
