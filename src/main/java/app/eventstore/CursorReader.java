// Stand-in type for a dead library copy (ComponentHelper): reads rows from a cursor.
package app.eventstore;

public final class CursorReader implements SQLiteEventStore.DatabaseOperation {

    public CursorReader(int kind) {
    }

    @Override
    public Object apply(Object object) {
        return null;
    }
}
