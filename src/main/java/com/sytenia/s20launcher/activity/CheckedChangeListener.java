/*
 * Reacts to the minibar switch: relabels it, stores the choice under enable_minibar, and, if a
 * HomeActivity is live, reveals its drawer and unlocks it when enabled or locks it closed when
 * disabled.
 */
package com.sytenia.s20launcher.activity;

import E1.AppPreferences;

import android.widget.CompoundButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sytenia.s20launcher.R;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        compoundButton.setText(isChecked ? R.string.enabled : R.string.disabled);
        AppPreferences.getInstance().putBoolean(R.string.enable_minibar, isChecked);
        if (HomeActivity.current != null) {
            HomeActivity.current.revealDrawer();
            ((DrawerLayout) HomeActivity.current.findViewById(R.id.drawer_layout)).setDrawerLockMode(isChecked ? 0 : 1);
        }
    }
}
