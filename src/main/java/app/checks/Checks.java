// Stand-in type for a dead library copy (StaleFileCleaner): parameter checks.
package app.checks;

public final class Checks {

    public static void checkParameterNotNull(Object value, String name) {
    }
}
