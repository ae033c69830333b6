package k7;

import java.io.EOFException;

// A buffered source of text lines.
public interface h_2 {

    // Reads one line of at most limit bytes, without its line break.
    String w(long limit) throws EOFException;
}
