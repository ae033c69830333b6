package app.metrics;

// The time span the counters cover, from start to end in milliseconds.
public final class TimeWindow {

    public final long start;
    public final long end;

    public TimeWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
