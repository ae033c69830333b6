package b1;

// Shared state of one solver run, handed to each row it creates.
public final class SolverContext {
}
