/*
 * Gives its subclasses an initialised preferences store from the start of onCreate and an up arrow
 * that closes the screen.
 */
package com.sytenia.s20launcher.activity;

import E1.AppPreferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens with a toolbar coloured by the theme mode: sets up the settings store that
 * they read before their own onCreate continues.
 */
public class ColorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the store is ready for any read made while the
        // superclass or a subclass builds the screen.
        AppPreferences.init(this);
        super.onCreate(savedInstanceState);
    }

    /** The toolbar's up arrow leaves the screen. */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Returning true tells AppCompat that the up navigation was handled.
        return true;
    }
}
