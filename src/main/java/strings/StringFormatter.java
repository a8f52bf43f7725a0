/*
 * Concatenates three strings in order; a null part appears as the text null.
 */
package strings;

/**
 * Joins three parts into one string, as CompressTask names its archive: prefix, stamp, suffix.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String format(String prefix, String middle, String suffix) {
        return prefix + middle + suffix;
    }
}
