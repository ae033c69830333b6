/*
 * Supplies small kind-selected helpers for an SQLite event store and for a component container.
 * apply treats its payload as a database for kind 1, running a query, and as a cursor for the
 * other kinds, reading a count, a blob concatenation or an optional long. create either returns
 * the transport registrar's components or builds a DependencyService from container lookups.
 * process and extract ignore kind: one lists a registrar's components, the other names the device
 * form factor.
 */
package app.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.components.ComponentRegistrarSource;
import app.deps.DependencyProvider;
import app.deps.DependencyService;
import app.eventstore.CursorReader;
import app.eventstore.SQLiteEventStore;
import app.logging.DatabaseLogger;
import app.platform.PlatformApp;
import app.registrar.ComponentProvider;
import app.registrar.Registrar;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;

import java.util.ArrayList;
import java.util.List;

public final class ComponentHelper
        implements SQLiteEventStore.DatabaseOperation, Registrar.RegistrarListener, ComponentRegistrarSource, ComponentFactory {
    /**
     * Each interface reads its own values: apply branches on 1, 2 and 3, create on 0, and any
     * other value takes that method's default.
     */
    public final int kind;

    // SQLiteEventStore.DatabaseOperation
    @Override
    public Object apply(Object payload) {
        switch (kind) {
            case 1: {
                SQLiteDatabase database = (SQLiteDatabase) payload;
                DatabaseLogger logger = SQLiteEventStore.logger;
                // The join keeps only transport contexts that have at least one event, and
                // distinct collapses contexts with many events to one row. Each row is then read
                // through CursorReader(0).
                return (List) SQLiteEventStore.withCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]), new CursorReader(0));
            }
            case 2: {
                Cursor cursor = (Cursor) payload;
                DatabaseLogger logger = SQLiteEventStore.logger;
                // Only the first row's first column is read; an empty cursor yields 0L rather than
                // null.
                return cursor.moveToNext() ? cursor.getLong(0) : 0L;
            }
            case 3: {
                Cursor cursor = (Cursor) payload;
                DatabaseLogger logger = SQLiteEventStore.logger;
                // Concatenate all blob rows into one byte array
                ArrayList<byte[]> list = new ArrayList<>();
                // The first pass collects the blobs and sums their lengths, so the result array is
                // allocated once at its exact size. For example, blobs of 3 and 5 bytes give total
                // 8, and the second blob is copied at offset 3.
                int total = 0;
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    list.add(blob);
                    total += blob.length;
                }
                byte[] bytes = new byte[total];
                int offset = 0;
                for (int index = 0; index < list.size(); index++) {
                    byte[] part = list.get(index);
                    System.arraycopy(part, 0, bytes, offset, part.length);
                    offset += part.length;
                }
                return bytes;
            }
            default: {
                Cursor cursor = (Cursor) payload;
                DatabaseLogger logger = SQLiteEventStore.logger;
                // Unlike kind 2, an empty cursor here gives null, so callers can tell a missing
                // row from a stored zero.
                return !cursor.moveToNext() ? null : Long.valueOf(cursor.getLong(0));
            }
        }
    }

    // ComponentFactory
    @Override
    public Object create(ComponentContainer container) {
        switch (kind) {
            case 0:
                return new TransportRegistrar().getComponents();
            default:
                // The Context, the platform app id, a provider and a set of component providers
                // are all taken from the container at creation time.
                return new DependencyService(container.get(Context.class),
                        container.get(PlatformApp.class).getId(),
                        container.getProvider(DependencyProvider.class),
                        container.setOf(ComponentProvider.class));
        }
    }

    public ComponentHelper(int kind) {
        this.kind = kind;
    }

    // ComponentRegistrarSource
    @Override
    public List process(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }

    // Registrar.RegistrarListener: reports the device form factor
    @Override
    public String extract(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // The features are tested in order (tv, watch, auto, then embedded), and the first match
        // wins. Embedded is checked only on SDK 26 or newer, and with no match the result is an
        // empty string.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch"
                : context.getPackageManager().hasSystemFeature("android.hardware.type.automotive") ? "auto"
                : sdk >= 26 && context.getPackageManager().hasSystemFeature("android.hardware.type.embedded") ? "embedded"
                : "";
    }

}
