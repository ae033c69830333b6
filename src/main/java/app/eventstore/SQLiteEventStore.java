package app.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.logging.DatabaseLogger;
import app.transport.WorkflowStep;

import java.util.ArrayList;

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

    // An event's metadata entry: key and value.
    public static class MetadataEntry {
        public final String key;
        public final String value;

        public MetadataEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static final class Metadata extends MetadataEntry {
        public Metadata(String key, String value) {
            super(key, value);
        }
    }

    public static DatabaseLogger logger;
    public StoreSettings limit;

    public abstract ArrayList<StoredEvent> queryEvents(SQLiteDatabase database, WorkflowStep step, int limit);

    public static Object withCursor(Cursor cursor, DatabaseOperation operation) {
        return tryWithCursor(cursor, operation);
    }

    public static Object readMetadata(Cursor cursor, DatabaseOperation operation) {
        return tryWithCursor(cursor, operation);
    }

    // Runs the operation on the cursor and closes the cursor afterwards.
    public static Object tryWithCursor(Cursor cursor, DatabaseOperation operation) {
        try {
            return operation.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
