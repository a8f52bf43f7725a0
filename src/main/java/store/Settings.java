/*
 * Empty final class; SettingsFactory makes a new one on every get.
 */
package store;

public final class Settings {
}
