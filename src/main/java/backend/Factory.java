/*
 * Hands out an object on demand through its single get method.
 */
package backend;

public interface Factory {
    Object get();
}
