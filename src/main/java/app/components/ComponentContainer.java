// Stand-in type for a dead library copy (ComponentHelper, ApplicationInfoProvider): the component container.
package app.components;

import java.util.Set;

public interface ComponentContainer {

    <T> T get(Class<T> type);

    <T> Object getProvider(Class<T> type);

    <T> Set<T> getAll(Class<T> type);

    <T> Set<T> setOf(Class<T> type);
}
