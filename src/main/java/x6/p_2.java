package x6;

import java.util.ArrayList;

// Headers: names and values in the order they were read.
public final class p_2 {

    public final String[] namesAndValues;

    p_2(String[] namesAndValues) {
        this.namesAndValues = namesAndValues;
    }

    public static final class a_2 {

        final ArrayList<String> namesAndValues = new ArrayList<>(20);

        // Adds a header as read, without checking the name or the value.
        public a_2 b(String name, String value) {
            namesAndValues.add(name);
            namesAndValues.add(value.trim());
            return this;
        }

        public p_2 c() {
            return new p_2(namesAndValues.toArray(new String[0]));
        }
    }
}
