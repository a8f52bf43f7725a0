/*
 * Forwards theme-mode and keyed string lookups to the AppPreferences instance, which ColorActivity
 * and HomeActivity initialise in onCreate.
 */
package com.sytenia.s20launcher.activity;

import E1.AppPreferences;

/** Static reads of the app's settings store for the screens. */
public class AppSettings {

    public static String getThemeMode() {
        return AppPreferences.getInstance().getThemeMode();
    }

    public static String getString(int key, String defaultValue) {
        return AppPreferences.getInstance().getString(key, defaultValue);
    }
}
