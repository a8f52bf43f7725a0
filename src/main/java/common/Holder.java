/*
 * Wraps a single object, possibly null, so it can be passed as one value.
 */
package common;

/** Carries one value to a callback. */
public class Holder {
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }
}
