/*
 * Expects a cursor with at least one row, reads that row's first column as a long and pairs it
 * with the fixed sequence to form a time window.
 */
package app.eventstore;

import android.database.Cursor;

import app.metrics.TimeWindow;

public final class LastEventIdReader implements SQLiteEventStore.DatabaseOperation {
    public final long sequence;

    public LastEventIdReader(long j) {
        this.sequence = j;
    }

    @Override
    public final Object apply(Object object) {
        Cursor cursor = (Cursor) object;
        cursor.moveToNext();
        return new TimeWindow(cursor.getLong(0), this.sequence);
    }
}
