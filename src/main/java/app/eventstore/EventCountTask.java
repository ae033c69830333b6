// Stand-in type for a dead library copy (CallbackRouter): counts the stored events.
package app.eventstore;

public final class EventCountTask {

    public Object countEvents() {
        return null;
    }
}
