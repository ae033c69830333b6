/*
 * Uses the single target field for a different object in each role: a route set from the default
 * constructor, a versioned file store for the success callback, or a context source for the
 * provider.
 */
package app.eventstore;

import android.content.Context;

import app.api.VersionedFileStore;
import app.binding.ContextSource;
import app.checks.Checks;
import app.inject.Provider;
import app.listeners.SuccessListener;
import app.network.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class StaleFileCleaner implements Provider, SuccessListener {
    public Object target;

    public StaleFileCleaner() {
        this.target = new LinkedHashSet();
    }

    public StaleFileCleaner(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onSuccess(Object obj) {
        VersionedFileStore store = (VersionedFileStore) this.target;
        List list = (List) obj;
        int currentVersion = store.versionSource.currentVersion();
        // Delete files that are not listed and do not carry the current version.
        for (File file : (ArrayList<File>) store.listFiles()) {
            // For example, with current version 3, an unlisted file stamped 2 is deleted, while an
            // unlisted file stamped 3 or any listed file is kept.
            if (!list.contains(file.getName()) && VersionedFileStore.readVersion(file, true) != currentVersion) {
                VersionedFileStore.deleteFile(file);
            }
        }
    }

    @Override
    public final Object get() {
        String packageName = ((Context) ((ContextSource) this.target).get()).getPackageName();
        if (packageName != null) {
            return packageName;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Synchronized on this instance so removals from the shared route set do not interleave, and a
     * null route is rejected before removal.
     */
    public final synchronized void removeRoute(Route route) {
        Checks.checkParameterNotNull(route, "route");
        ((Set) this.target).remove(route);
    }
}
