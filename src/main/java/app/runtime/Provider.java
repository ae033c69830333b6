// Stand-in type for a dead library copy (ManagerFactory): supplies one value on request.
package app.runtime;

public interface Provider extends app.inject.Provider {
}
