/*
 * Holds nine collaborator sources and builds one of two objects from them, depending on which
 * interface the caller uses. get() treats every source as an InstanceProvider and constructs a new
 * SyncManager from the context, clock, store, listener, executor, registry, two caches and drop
 * reporter. create() treats the first source as an AppContext and the rest as Factories, creating
 * some configs at once and wrapping the listener and cache sources lazily, to assemble a
 * ServiceGraph. The same slot is cast to different types on each path, for instance
 * settingsProvider yields a Clock in one and an ApiConfig in the other.
 */
package app.events;

import android.content.Context;
import app.cache.Cache;
import app.components.Factory;
import app.components.Lazy;
import app.components.Providers;
import app.eventstore.EventDropReporter;
import app.eventstore.EventStore;
import app.inject.InstanceProvider;
import app.registry.Clock;
import app.runtime.Provider;
import app.services.ApiConfig;
import app.services.AppContext;
import app.services.AuthConfig;
import app.services.LoggerConfig;
import app.services.NetworkConfig;
import app.services.ServiceGraph;
import app.services.StorageConfig;
import app.sync.ActionRegistry;

import java.util.concurrent.Executor;

public final class ManagerFactory implements Factory, Provider {
    /**
     * Each field is cast only at call time, so the type it must have depends on whether get or
     * create is invoked; a mismatch surfaces as ClassCastException then, not at construction.
     */
    public final Object contextProvider;
    public final Object settingsProvider;
    public final Object storeProvider;
    public final Object listenerProvider;
    public final Object executorProvider;
    public final Object bridgeProvider;
    public final Object primaryCacheProvider;
    public final Object secondaryCacheProvider;
    public final Object statsProvider;

    public ManagerFactory(
            Object contextProvider,
            Object settingsProvider,
            Object storeProvider,
            Object listenerProvider,
            Object executorProvider,
            Object bridgeProvider,
            Object primaryCacheProvider,
            Object secondaryCacheProvider,
            Object statsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.storeProvider = storeProvider;
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
        this.bridgeProvider = bridgeProvider;
        this.primaryCacheProvider = primaryCacheProvider;
        this.secondaryCacheProvider = secondaryCacheProvider;
        this.statsProvider = statsProvider;
    }

    @Override
    public Object get() {
        // Every provider is queried once per call in field order, and a new SyncManager is built
        // each time.
        Context context = (Context) ((InstanceProvider) this.contextProvider).get();
        Clock clock = (Clock) ((InstanceProvider) this.settingsProvider).get();
        EventStore store = (EventStore) ((InstanceProvider) this.storeProvider).get();
        ProgressListener listener = (ProgressListener) ((InstanceProvider) this.listenerProvider).get();
        Executor executor = (Executor) ((InstanceProvider) this.executorProvider).get();
        ActionRegistry registry = (ActionRegistry) ((InstanceProvider) this.bridgeProvider).get();
        Cache primaryCache = (Cache) ((InstanceProvider) this.primaryCacheProvider).get();
        Cache secondaryCache = (Cache) ((InstanceProvider) this.secondaryCacheProvider).get();
        EventDropReporter dropReporter = (EventDropReporter) ((InstanceProvider) this.statsProvider).get();
        return new SyncManager(context, clock, store, listener, executor, registry, primaryCache, secondaryCache, dropReporter);
    }

    @Override
    public Object create() {
        // Here contextProvider must be an AppContext rather than an InstanceProvider.
        Context context = ((AppContext) this.contextProvider).getContext();
        Object apiConfig = ((Factory) this.settingsProvider).create();
        Object authConfig = ((Factory) this.storeProvider).create();
        // The listener and both cache sources are wrapped with Providers.lazy instead of calling
        // create, while the other factories are invoked immediately in field order.
        Lazy listenerLazy = Providers.lazy((Factory) this.listenerProvider);
        Object networkConfig = ((Factory) this.executorProvider).create();
        Object storageConfig = ((Factory) this.bridgeProvider).create();
        Lazy primaryCacheLazy = Providers.lazy((Factory) this.primaryCacheProvider);
        Lazy secondaryCacheLazy = Providers.lazy((Factory) this.secondaryCacheProvider);
        Object loggerConfig = ((Factory) this.statsProvider).create();
        // Arguments follow the ServiceGraph constructor's parameter order, which matches the field
        // order.
        return new ServiceGraph(
                context,
                (ApiConfig) apiConfig,
                (AuthConfig) authConfig,
                listenerLazy,
                (NetworkConfig) networkConfig,
                (StorageConfig) storageConfig,
                primaryCacheLazy,
                secondaryCacheLazy,
                (LoggerConfig) loggerConfig);
    }
}
