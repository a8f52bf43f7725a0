/*
 * Marker interface with no methods; DefaultFactory uses it as a field type.
 */
package store;

public interface Dispatcher {
}
