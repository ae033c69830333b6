// Stand-in type for a dead library copy (CallbackRouter): a shared mode value.
package app.results;

public final class AppConstants {

    public static int mode;
}
