// Stand-in type for a dead library copy (ApplicationInfoProvider): maps a stored code to a priority.
package app.encoding;

import app.priority.EventPriority;

public final class PriorityCodec {

    public static EventPriority fromValue(int value) {
        return EventPriority.DEFAULT;
    }
}
