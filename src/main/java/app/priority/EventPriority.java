// Stand-in type for a dead library copy (CallbackAdapter, ApplicationInfoProvider): an event's priority.
package app.priority;

public enum EventPriority {
    DEFAULT
}
