/*
 * Formats a byte count for display: whole bytes below 1024, otherwise one decimal in binary units.
 */
package format;

import java.util.Locale;

/**
 * Turns a byte count into the size line's text: "512 B", "1.5 KB", "2.0 MB", "1.1 GB".
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        int unit = 0;
        // Divides by 1024 once per unit and stops at TB, so 1536 gives 1.5 KB and 2^50 bytes stays
        // 1024.0 TB.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
