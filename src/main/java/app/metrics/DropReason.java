// Stand-in type for a dead library copy (CallbackAdapter): the drop reasons, the same Reason as DroppedEvent's.
package app.metrics;

public final class DropReason extends DroppedEvent {
}
