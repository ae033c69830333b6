package n6;

// Null checks.
public final class e_2 {

    // Throws if the value of the named expression is null.
    public static void e(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
