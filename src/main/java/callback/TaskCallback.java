/*
 * Declares success and failure notices; the type parameter T appears in no method.
 */
package callback;

/** Told when a background task ends. */
public interface TaskCallback<T> {

    void onSuccess();

    void onFailure(Exception e);
}
