// Stand-in type for a dead library copy (ManagerFactory): the services built from the set-up parts.
package app.services;

import android.content.Context;

import app.components.Lazy;

public final class ServiceGraph {

    public ServiceGraph(Context context, ApiConfig apiConfig, AuthConfig authConfig, Lazy listener,
            NetworkConfig networkConfig, StorageConfig storageConfig, Lazy primaryCache, Lazy secondaryCache,
            LoggerConfig loggerConfig) {
    }
}
