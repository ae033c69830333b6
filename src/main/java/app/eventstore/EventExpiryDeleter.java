/*
 * Database step that deletes events older than a cutoff timestamp and returns how many rows it
 * deleted. Before deleting, it records the rows being removed as MESSAGE_TOO_OLD drops per
 * transport.
 */
package app.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class EventExpiryDeleter implements SQLiteEventStore.DatabaseOperation {
    public final SQLiteEventStore store;
    public final long cutoffMs;

    public EventExpiryDeleter(SQLiteEventStore store, long cutoffMs) {
        this.store = store;
        this.cutoffMs = cutoffMs;
    }

    @Override
    public Object apply(Object object) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) object;
        SQLiteEventStore store = this.store;
        long cutoffMs = this.cutoffMs;
        EventStoreCallback eventStoreCallback =
                new EventStoreCallback(
                        store, 1);
        store.getClass();
        // The same one-element argument array feeds both the count and the delete, so both use the
        // identical cutoff. The test is strict, so an event stamped exactly at cutoffMs is kept.
        String[] strArr = {String.valueOf(cutoffMs)};
        // Expired events are counted as dropped per transport before they are deleted.
        Cursor rawQuery = sQLiteDatabase.rawQuery(
                "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                strArr);
        SQLiteEventStore.tryWithCursor(rawQuery, eventStoreCallback);
        return Integer.valueOf(sQLiteDatabase.delete("events", "timestamp_ms < ?", strArr));
    }
}
