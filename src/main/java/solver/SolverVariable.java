package solver;

import java.util.Arrays;

public final class SolverVariable implements java.lang.Comparable {

    // set by setConstant
    public boolean isConstant = false;
    // assigned at construction time; reset() sets it to 5
    public int variableKind = 0;
    public int index = -1; // used for ordering variables

    public int type = 0;
    // value set by setConstant
    public float constant;
    public final float[] coefficients = new float[9];

    // rows that contain this variable; starts with room for 16
    public Row[] rows = new Row[16];
    public int rowCount = 0; // number of used entries in rows
    // true while the variable is listed in a GoalRow
    public boolean inRow;
    public int sourceIndex = -1;

    public final float[] tempVector = new float[9];

    public int usageCount = 0;

    @Override
    public final int compareTo(Object other) {
        SolverVariable that = (SolverVariable) other;
        // Sign follows index order, e.g. 7 against 3 gives 4.
        return this.index - that.index;
    }

    public SolverVariable(int indexCounter) {
        // The argument goes to variableKind; index stays -1.
        this.variableKind = indexCounter;
    }

    // only add a row once
    public final void addRow(Row row) {
        for (int i = 0; i < rowCount; i++) {
            if (rows[i] == row) {
                return;
            }
        }

        // Doubles capacity when full, e.g. from 16 to 32.
        if (rowCount >= rows.length) {
            rows = Arrays.copyOf(rows, rows.length * 2);
        }
        rows[rowCount] = row;

        rowCount++;
    }

    // removes the given row and shifts the following ones down
    public final void removeRow(Row row) {
        int size = rowCount;

        for (int i = 0; i < size; i++) {
            // A row that is not listed changes nothing. The last old slot is not cleared.
            if (rows[i] == row) {
                for (; i < size - 1; i++) {
                    rows[i] = rows[i + 1];
                }
                rowCount--;
                return;
            }
        }
    }

    /**
     * Keeps the rows array and its capacity, but nulls the used entries.
     */
    public final void reset() {
        variableKind = 5;
        type = 0;
        index = -1;
        sourceIndex = -1;
        constant = 0.0f;
        isConstant = false;

        int size = rowCount;
        for (int i = 0; i < size; i++) {
            rows[i] = null;
        }
        rowCount = 0;
        usageCount = 0;

        inRow = false;
        Arrays.fill(coefficients, 0f);
    }

    // fixes the value and substitutes it into every row that contains this variable
    public final void setConstant(Solver solver, float val) {
        this.constant = val;
        this.isConstant = true;
        sourceIndex = -1;

        // Uses the count from before the loop, so each row linked at the start is substituted
        // once.
        for (int i = 0, size = rowCount; i < size; i++) {
            rows[i].substitute(solver, this, false);
        }

        // Drops every row link without clearing the array entries.
        rowCount = 0;
    }

    public final void updateRows(Solver solver, Row row) {
        for (int i = 0, size = rowCount; i < size; i++) {
            rows[i].updateFromRow(solver, row, false);
        }

        // Drops every row link without clearing the array entries, as setConstant does.
        rowCount = 0;
    }

    @Override
    public final String toString() {
        // Prints -1 until an index is assigned.
        return "" + index;
    }
}
