// Stand-in type for a dead library copy (ManagerFactory): a cache.
package app.cache;

public interface Cache {
}
