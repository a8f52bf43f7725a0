/*
 * Empty interface used as the configuration type that Impl holds.
 */
package backend;

public interface Config {
}
