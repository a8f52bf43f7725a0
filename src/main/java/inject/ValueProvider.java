package inject;

import backend.Factory;

/**
 * A provider of a new value on each get(); it is the same thing as backend.Factory.
 */
public interface ValueProvider extends Factory {
}
