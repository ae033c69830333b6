// Stand-in type for a dead library copy (ManagerFactory): one part of the service graph's set-up.
package app.services;

public interface ApiConfig {
}
