package app.eventstore;

import android.database.Cursor;

// The event store the store callbacks run against: its clock, the drop counters and the cursor helper.
public abstract class SQLiteEventStore implements EventDropReporter {

    // One step run inside the store, on a database or a cursor.
    public interface DatabaseOperation {
        Object apply(Object object);
    }

    public interface Clock {
        long getTime();
    }

    public Clock clock;

    // Runs the operation on the cursor and closes the cursor afterwards.
    public static Object tryWithCursor(Cursor cursor, DatabaseOperation operation) {
        try {
            return operation.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
