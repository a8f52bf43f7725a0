/*
 * Marker interface with no methods; DefaultFactory uses it as a field type.
 */
package scheduling;

public interface Scheduler {
}
