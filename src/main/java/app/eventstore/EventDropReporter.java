/*
 * Contract for counting dropped events by reason and transport, reading those counters, clearing
 * them and reporting them.
 */
package app.eventstore;

import app.metrics.DroppedEvent;
import app.metrics.MetricsReport;

public interface EventDropReporter {
    void recordDrop(long l, DroppedEvent.Reason reason, String s);

    MetricsReport getCounters();

    void resetDrops();

    Object reportDrops();
}
