// Stand-in type for a dead library copy (ManagerFactory): supplies one instance on request.
package app.inject;

public interface InstanceProvider extends Provider {
}
