// Stand-in type for a dead library copy (ManagerFactory): wraps a factory as a lazy value.
package app.components;

public final class Providers {

    public static Lazy lazy(Factory factory) {
        return null;
    }
}
