package solver;

import androidx.constraintlayout.solver.Cache;

import java.util.Arrays;

// Goal row of the solver. Its variables are compared by their nine coefficients,
// starting with the highest position.
public final class GoalRow extends Row {

    // the cursor box the class reuses for all "current variable" state
    public final Cursor2 cursor = new Cursor2();

    /**
     * variables holds the row's entries in slots 0 to size - 1. sortedVariables is scratch space
     * for re-sorting them. Both start with 128 slots.
     */
    public SolverVariable[] variables = new SolverVariable[128];
    public SolverVariable[] sortedVariables = new SolverVariable[128];

    // number of active entries in variables[]
    public int size = 0;

    @Override
    public final boolean isEmpty() {
        return size == 0;
    }

    /**
     * Appends without checking for duplicates, so a caller adds a variable only while its inRow is
     * false, as updateFromRow does.
     */
    public final void addVariable(SolverVariable var) {
        // Doubles capacity when full, e.g. from 128 to 256 on the 129th add.
        if (size + 1 > variables.length) {
            variables = Arrays.copyOf(variables, variables.length * 2);
            sortedVariables = Arrays.copyOf(variables, variables.length * 2);
        }
        variables[size] = var;
        size = size + 1;

        if (size > 1 && variables[size - 2].index > var.index) {
            for (int k = 0; k < size; ++k) {
                sortedVariables[k] = variables[k];
            }
            Arrays.sort(sortedVariables, 0, size, new ByIndexComparator());

            for (int k = 0; k < size; ++k) {
                variables[k] = sortedVariables[k];
            }
        }

        // Links both ways: the variable records this row, and addRow skips the row if it is
        // already recorded.
        var.inRow = true;
        var.addRow(GoalRow.this);
    }

    /**
     * Removes only the first match and keeps the order of the rest. An absent variable changes
     * nothing, and a removed one still keeps this row in its rows list.
     */
    public final void removeVariable(SolverVariable var) {
        for (int i = 0; i < size; i++) {
            if (variables[i] == var) {
                // shift all elements after i one slot to the left
                for (int i2 = i; i2 < size - 1; i2++) {
                    variables[i2] = variables[i2 + 1];
                }
                size--;
                var.inRow = false;
                return;
            }
        }
    }

    // picks the variable whose coefficients compare lowest, starting from the highest position;
    // "ignore" is an array of booleans: if true, that variable index is excluded
    @Override
    public final SolverVariable pickPivot(boolean[] ignore) {
        int best = -1; // index into variables[] of the current best candidate

        for (int k = 0; k < size; k++) {
            SolverVariable current = variables[k];

            // ignore is indexed by variable index, so it needs more entries than the largest index
            // in the row.
            if (ignore[current.index]) {
                continue;
            }

            cursor.variable = current;

            if (best == -1) {
                // no candidate yet — accept it if its highest non-zero coefficient is negative
                boolean foundNonZero = false;
                // Scans from position 8 down, and the first non-zero coefficient decides. E.g. 0
                // at 8, -2 at 7 and 5 at 6 is accepted; all nine zero is not.
                int j = 8;
                while (j >= 0) {
                    float coeff = cursor.variable.coefficients[j];
                    if (coeff > 0.0f) {
                        foundNonZero = false;
                        break;
                    }
                    if (coeff < 0.0f) {
                        foundNonZero = true;
                        break;
                    }
                    j--;
                }
                if (foundNonZero) {
                    best = k;
                }
            } else {
                // we have a candidate — only take this one if it's strictly better
                // (smaller at the highest position where the two differ)
                SolverVariable best_so_far = variables[best];
                boolean foundNonZero = false;
                // Ties keep the earlier variable. A winner here is lower than a candidate whose
                // highest non-zero coefficient is negative, so its own is negative too, and so is
                // the result's.
                int j = 8;
                while (j >= 0) {
                    float best_val = best_so_far.coefficients[j];
                    float this_val = cursor.variable.coefficients[j];
                    if (this_val == best_val) {
                        j--;
                    } else {
                        if (this_val < best_val) foundNonZero = true;
                        break; // break out of the loop
                    }
                }

                if (foundNonZero) {
                    best = k;
                }
            }
        }

        // Null when the row is empty, every variable is ignored, or none has a negative highest
        // non-zero coefficient.
        if (best == -1) {
            return null;
        }
        return variables[best];
    }

    @Override
    public final void updateFromRow(Solver solver, Row row, boolean removeGoal) {
        final SolverVariable pivot = row.pivot;

        // A row without a pivot leaves this goal untouched.
        if (pivot == null) {
            return;
        }

        final Row.RowVariables rowVars = row.rowVariables;
        int numVars = rowVars.size();
        for (int i = 0; i < numVars; i++) {
            SolverVariable v = rowVars.variableAt(i);
            float amount = rowVars.coefficient(i);
            cursor.variable = v;

            boolean removeVar = false;

            if (v.inRow) {
                boolean deletable = true;

                // Adds the pivot's coefficients scaled by amount, snapping results within 0.0001
                // of zero to 0. E.g. 1.5 + 0.5 * -3 = 0. A variable left all zero is removed.
                for (int j = 0; j < 9; ++j) {
                    float coef = cursor.variable.coefficients[j];
                    coef += pivot.coefficients[j] * amount;

                    if (Math.abs(coef) < 0.0001F) {
                        coef = 0;
                        cursor.variable.coefficients[j] = coef;
                    } else {
                        deletable = false;
                    }
                    cursor.variable.coefficients[j] = coef;
                }

                if (deletable) {
                    removeVariable(cursor.variable);
                }

                removeVar = false;

            } else {
                // variable not yet in this row — copy the pivot's coefficients scaled by amount
                for (int j = 0; j < 9; ++j) {
                    float q = pivot.coefficients[j];
                    if (q == 0) {
                        cursor.variable.coefficients[j] = 0;
                    } else {
                        float newQ = q * amount;
                        // if newQ is so small it might lose precision, zero it out
                        if (Math.abs(newQ) < 0.0001F) {
                            newQ = 0;
                        }
                        cursor.variable.coefficients[j] = newQ;
                    }
                }

                // A new variable is added even if all nine scaled values came out zero.
                removeVar = true;
            }

            if (removeVar) {
                addVariable(v);
            }

            constant += amount * row.constant;
        }

        // The pivot itself leaves the goal once its row has been substituted in.
        removeVariable(pivot);
    }

    @Override
    public final String toString() {
        // Reuses the shared cursor, so printing overwrites cursor.variable.
        String text = " goal -> (" + constant + ") : ";
        for (int i = 0; i < size; i++) {
            cursor.variable = variables[i];
            text += cursor + " ";
        }
        return text;
    }

    public GoalRow(Cache solverContext) {
        super(solverContext);
    }

    /**
     * Holds the variable that is currently being inspected.
     */
    public final class Cursor2 {

        public SolverVariable variable;

        @Override
        public final String toString() {
            String result;

            if (variable != null) {
                result = "[ ";

                for (int j = 0; j < 9; ++j) {
                    result = result +
                            variable.coefficients[j] +
                            " ";
                }

                result = result + "] ";
            } else {
                result = "[ ] ";
            }

            // Appends the variable's text even when it is null, giving "[ ] null".
            result = result + variable;

            return result;
        }

    }
}
