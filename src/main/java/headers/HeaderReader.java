package headers;

import java.io.EOFException;

import k7.h_2;

import n6.e_2;

import t6.l_2;

import x6.p_2;

public final class HeaderReader {

    public final h_2 source;

    public long limit;

    // Reads header lines until the first empty line.
    public final p_2 readHeaders() throws EOFException {
        p_2.a_2 builder = new p_2.a_2();
        while (true) {
            String line = source.w(limit);
            limit -= line.length();
            if (line.length() == 0) {
                break;
            }
            int colon = l_2.h0(line, ':', 1, false, 4);
            if (colon != -1) {
                String name = line.substring(0, colon);
                e_2.e(name, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                String value = line.substring(colon + 1);
                e_2.e(value, "(this as java.lang.String).substring(startIndex)");
                builder.b(name, value);
            } else if (line.charAt(0) == ':') {
                String value = line.substring(1);
                e_2.e(value, "(this as java.lang.String).substring(startIndex)");
                builder.b("", value);
            } else {
                builder.b("", line);
            }
        }
        return builder.c();
    }

    public HeaderReader(h_2 source) {
        this.source = source;
        this.limit = (long) 256 * 1024;
    }
}
