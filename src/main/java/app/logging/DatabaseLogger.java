// Stand-in type for a dead library copy (ComponentHelper): the store's logger.
package app.logging;

public final class DatabaseLogger {
}
