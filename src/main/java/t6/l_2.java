package t6;

// String helpers.
public final class l_2 {

    // The first index of c in text at or after startIndex, or -1; mask is unused.
    public static int h0(CharSequence text, char c, int startIndex, boolean ignoreCase, int mask) {
        for (int i = Math.max(startIndex, 0); i < text.length(); i++) {
            char t = text.charAt(i);
            if (t == c || ignoreCase && Character.toLowerCase(t) == Character.toLowerCase(c)) {
                return i;
            }
        }
        return -1;
    }
}
