// Stand-in type for a dead library copy (ManagerFactory): a clock.
package app.registry;

public interface Clock {
}
