// Stand-in type for a dead library copy (ManagerFactory): a value created on first use.
package app.components;

public interface Lazy {
}
