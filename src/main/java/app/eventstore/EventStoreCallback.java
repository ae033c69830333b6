/*
 * Two database steps for dropped-event bookkeeping, chosen by kind. Kind 0 runs against the
 * database and empties the drop counter table. Any other kind reads a cursor of count and
 * transport rows, as the expiry deleter produces, and records each row as a MESSAGE_TOO_OLD drop.
 */
package app.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.metrics.DroppedEvent;

public final class EventStoreCallback implements SQLiteEventStore.DatabaseOperation {
    public final int kind;
    public final SQLiteEventStore store;

    public EventStoreCallback(SQLiteEventStore sQLiteEventStore, int i) {
        this.kind = i;
        this.store = sQLiteEventStore;
    }

    @Override
    public final Object apply(Object object) {
        int i = this.kind;
        SQLiteEventStore sQLiteEventStore = this.store;
        switch (i) {
            case 0:
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) object;
                sQLiteEventStore.getClass();
                sQLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                // The time comes from the store's clock and is concatenated into the statement as
                // a number, stamping the moment the counters were emptied.
                sQLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + sQLiteEventStore.clock.getTime()).execute();
                return null;
            default:
                Cursor cursor = (Cursor) object;
                sQLiteEventStore.getClass();
                while (cursor.moveToNext()) {
                    int i2 = cursor.getInt(0);
                    String string = cursor.getString(1);
                    sQLiteEventStore.recordDrop((long) i2, DroppedEvent.Reason.MESSAGE_TOO_OLD, string);
                }
                return null;
        }
    }
}
