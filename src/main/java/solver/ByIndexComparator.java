/*
 * Sorts solver variables in ascending order of their index field; a negative result means a comes
 * before b.
 */
package solver;

import java.util.Comparator;

// Orders variables by their index.
public final class ByIndexComparator implements Comparator<SolverVariable> {

    @Override
    public int compare(SolverVariable a, SolverVariable b) {
        return a.index - b.index;
    }
}
