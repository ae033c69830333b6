// Stand-in type for a dead library copy (ComponentHelper): a dependency looked up in the container.
package app.deps;

public interface DependencyProvider {
}
