package app.metrics;

// The drop counters as read from the store.
public final class MetricsReport {
}
