// Stand-in type for a dead library copy (CallbackRouter): runs actions that must not overlap.
package app.actions;

public interface ActionRegistry {

    interface ActionListener {
        Object execute();
    }
}
