package app.inject;

// Supplies one value on request.
public interface Provider {
    Object get();
}
