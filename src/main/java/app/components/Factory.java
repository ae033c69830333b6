// Stand-in type for a dead library copy (ManagerFactory): creates one value.
package app.components;

public interface Factory {
    Object create();
}
