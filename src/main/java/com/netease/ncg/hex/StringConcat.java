package com.netease.ncg.hex;

/**
 * Appends the parts to the builder and returns its text.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
