package solver;

// The solver the rows are updated for.
public final class Solver {
}
