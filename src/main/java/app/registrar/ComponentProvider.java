// Stand-in type for a dead library copy (ComponentHelper): a component listed in the container.
package app.registrar;

public interface ComponentProvider {
}
