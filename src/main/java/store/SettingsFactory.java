/*
 * Factory whose get returns a fresh Settings on every call.
 */
package store;

import backend.Factory;

/**
 * Makes a new Settings on each get(); one shared instance of the factory.
 */
public final class SettingsFactory implements Factory {

    /**
     * The nested holder creates INSTANCE lazily, on first access, and only once.
     */
    public static final class InstanceHolder {
        public static final SettingsFactory INSTANCE = new SettingsFactory();
    }

    @Override
    public Object get() {
        return new Settings();
    }
}
