/*
 * Parses a block of header lines from a buffered okio source into a Headers object, stopping at
 * the first empty line. limit is a character budget shared by all calls on one reader. It starts
 * at 262144 and shrinks by each line's length, so the total header text read through a reader
 * stays bounded.
 */
package headers;

import java.io.IOException;

import okio.BufferedSource;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class HeaderReader {

    public final BufferedSource source;

    public long limit;

    // Reads header lines until the first empty line.
    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            // A line longer than the remaining budget makes the strict read throw. For example,
            // reading "Host: a" leaves 262137.
            String line = source.readUtf8LineStrict(limit);
            limit -= line.length();
            if (line.length() == 0) {
                break;
            }
            // The colon search starts at index 1. As a result, ":abc" gets an empty name and value
            // abc, while ":path: x" splits into name ":path" and value " x".
            int colon = StringsKt.indexOf(line, ':', 1, false);
            if (colon != -1) {
                String name = line.substring(0, colon);
                Intrinsics.checkNotNullExpressionValue(name, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                String value = line.substring(colon + 1);
                Intrinsics.checkNotNullExpressionValue(value, "(this as java.lang.String).substring(startIndex)");
                builder.addLenient(name, value);
            } else if (line.charAt(0) == ':') {
                String value = line.substring(1);
                Intrinsics.checkNotNullExpressionValue(value, "(this as java.lang.String).substring(startIndex)");
                builder.addLenient("", value);
            } else {
                // A line without a colon is kept whole as the value with an empty name.
                builder.addLenient("", line);
            }
        }
        return builder.build();
    }

    public HeaderReader(BufferedSource source) {
        this.source = source;
        this.limit = 256 * 1024;
    }
}
