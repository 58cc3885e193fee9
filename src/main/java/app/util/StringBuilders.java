/*
 * concat appends to the builder it is given, so of("a") followed by concat(b, "b", "c") yields abc
 * and leaves b holding it.
 */
package app.util;

public final class StringBuilders {

    public static StringBuilder of(String text) {
        return new StringBuilder(text);
    }

    public static String concat(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
