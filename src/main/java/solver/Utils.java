/*
 * Static helpers: concatenation, a decrement and an int comparison that reject 0, and copying
 * leading values of SEQUENCE.
 */
package solver;

public final class Utils {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static int decrementChecked(int n) {
        // 0 is rejected with a NullPointerException
        if (n == 0) {
            throw null;
        }
        return n - 1;
    }

    public static boolean intEquals(int a, int b) {
        // 0 is rejected with a NullPointerException
        if (a == 0) {
            throw null;
        }
        return a == b;
    }

    public static int[] copyPrefix(int length) {
        // A negative length already fails here with NegativeArraySizeException.
        int[] result = new int[length];
        // copyPrefix(3) gives {1, 2, 3}; lengths above 10 make arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(SEQUENCE, 0, result, 0, length);
        return result;
    }

    public static final int[] SEQUENCE =
        {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
}
