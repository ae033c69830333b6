package solver;

import androidx.constraintlayout.solver.Cache;

// A row of the solver: its pivot variable, its constant and its variables with their coefficients.
public abstract class Row {

    // The row's variables and their coefficients, by position.
    public interface RowVariables {
        int size();

        SolverVariable variableAt(int index);

        float coefficient(int index);

        // Removes the variable and returns its coefficient (0 if absent).
        float remove(SolverVariable variable, boolean removeFromDefinition);
    }

    public SolverVariable pivot;
    public float constant;
    public RowVariables rowVariables;

    public Row(Cache solverContext) {
    }

    public abstract boolean isEmpty();

    public abstract SolverVariable pickPivot(boolean[] ignore);

    public abstract void updateFromRow(Solver solver, Row row, boolean removeGoal);

    // Puts the variable's fixed value into the constant in place of the variable.
    public void substitute(Solver solver, SolverVariable variable, boolean removeFromDefinition) {
        constant += rowVariables.remove(variable, removeFromDefinition) * variable.constant;
    }
}
