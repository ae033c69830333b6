// Stand-in type for a dead library copy (StaleFileCleaner): a network route.
package app.network;

public final class Route {
}
