/*
 * Static cursor helper; the private constructor prevents instances.
 */
package documents;

import android.database.Cursor;

/**
 * Cursor helpers for document queries.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    /** Closes the cursor if there is one, ignoring any failure. */
    public static void closeQuietly(Cursor cursor) {
        // A null cursor is accepted, and only runtime exceptions from close are swallowed.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (RuntimeException e) {
            }
        }
    }
}
