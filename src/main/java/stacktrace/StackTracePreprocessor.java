/*
 * Declares one step that takes a stack trace and returns a possibly shortened one.
 */
package stacktrace;

public interface StackTracePreprocessor {
    StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace);
}
