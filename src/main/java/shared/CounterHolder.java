/*
 * Stores a public mutable count and, separately from it, caps stack traces at 1024 elements.
 */
package shared;

/**
 * Holds a count given at construction. As a stack trace trimmer it keeps the first and the last
 * 512 elements of a longer trace.
 */
public final class CounterHolder {
    private static final int MAX_ELEMENTS = 1024;

    public int count;

    public CounterHolder(int count) {
        this.count = count;
    }

    public StackTraceElement[] trimStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace.length <= MAX_ELEMENTS) {
            return stackTrace;
        }
        // For a 3000-element trace, elements 0 to 511 and 2488 to 2999 are kept; shorter traces
        // come back as the same array.
        int head = MAX_ELEMENTS / 2;
        int tail = MAX_ELEMENTS - head;
        StackTraceElement[] trimmed = new StackTraceElement[MAX_ELEMENTS];
        System.arraycopy(stackTrace, 0, trimmed, 0, head);
        System.arraycopy(stackTrace, stackTrace.length - tail, trimmed, head, tail);
        return trimmed;
    }
}
