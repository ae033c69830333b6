// Stand-in type for a dead library copy (ComponentHelper, ApplicationInfoProvider): builds a component from the container.
package app.components;

public interface ComponentFactory {
    Object create(ComponentContainer container);
}
