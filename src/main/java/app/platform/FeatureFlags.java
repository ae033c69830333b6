// Stand-in type for a dead library copy (CallbackAdapter): a platform feature check.
package app.platform;

public final class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
