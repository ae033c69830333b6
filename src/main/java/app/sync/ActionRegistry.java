package app.sync;

// Runs actions that must not overlap.
public interface ActionRegistry {

    interface ActionListener {
        Object execute();
    }
}
