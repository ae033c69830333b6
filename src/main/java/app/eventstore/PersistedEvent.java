/*
 * Immutable stored-event value holding an id, the workflow step it belongs to and the logged
 * event, with value-based equality.
 */
package app.eventstore;

import app.transport.LoggedEvent;
import app.transport.WorkflowStep;

public final class PersistedEvent extends StoredEvent {
  public final long id;
  public final WorkflowStep transportContext;
  public final LoggedEvent event;

  public PersistedEvent(long id, WorkflowStep transportContext, LoggedEvent event) {
    this.id = id;
    // Both references are rejected when null, so equals, hashCode and toString can dereference
    // them without checks.
    if (transportContext == null) {
      throw new NullPointerException("Null transportContext");
    } else {
      this.transportContext = transportContext;
    }
    if (event == null) {
      throw new NullPointerException("Null event");
    } else {
      this.event = event;
    }
  }

  @Override
  public final long getId() {
    return id;
  }

  @Override
  public final WorkflowStep getTransportContext() {
    return transportContext;
  }

  @Override
  public final LoggedEvent getEvent() {
    return event;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Equality is checked against any StoredEvent through its getters, so a different subclass
    // with the same id, step and event compares equal.
    if (obj instanceof StoredEvent) {
      StoredEvent storedevent = (StoredEvent) obj;
      long l = storedevent.getId();
      if (id == l && transportContext.equals(storedevent.getTransportContext())) {
        return event.equals(storedevent.getEvent());
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The 64-bit id is folded to an int by XORing its high and low halves, so id (1<<32)|5 becomes
    // 1^5 = 4. That value is then mixed with the step and event hashes using a fixed multiplier.
    long l = id;
    return (((int) (l >>> 32 ^ l) ^ 0xf4243) * 0xf4243 ^ transportContext.hashCode()) * 0xf4243 ^ event.hashCode();
  }

  @Override
  public final String toString() {
    long l = id;
    String s = String.valueOf(transportContext);
    String s1 = String.valueOf(event);
    return new StringBuilder(
            65 + String.valueOf(s).length() + String.valueOf(s1).length())
            .append("PersistedEvent{id=")
            .append(l)
            .append(", transportContext=")
            .append(s)
            .append(", event=")
            .append(s1).append(
                    "}"
            )
            .toString();
  }
}
