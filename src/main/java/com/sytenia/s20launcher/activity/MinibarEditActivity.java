/*
 * Lets the user pick and reorder minibar entries and switch the minibar on or off. onCreate lists
 * every item from ShortcutHandler.getItems, flags those already in the saved minibar list, and
 * attaches an ItemTouchHelper for dragging. onPause writes the ids of the flagged items in their
 * current adapter order. onStop then asks a live HomeActivity to rebuild its minibar, so the new
 * list is already stored when that rebuild runs.
 */
package com.sytenia.s20launcher.activity;

import E1.AppPreferences;
import E1.ShortcutHandler;

import M2.SwipeConfig;

import app.filebrowser.MinibarEditItem;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;

import androidx.core.content.res.ResourcesCompat;

public class MinibarEditActivity extends ColorActivity {

    public FastItemAdapter<MinibarEditItem> adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minibar_edit);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SwitchCompat switchCompat = findViewById(R.id.switch_compat);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler_minibar_edit);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(R.string.minibar);

        switchCompat.setVisibility((View.VISIBLE));

        // Theme mode "0" gets a white toolbar with a dark back icon and black text, "1" a blue one
        // with white text, and any other value a black one.
        if (AppSettings.getThemeMode().equals("0")) {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back_dark, null));
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK);
            switchCompat.setTextColor(Color.BLACK);
        } else if (AppSettings.getThemeMode().equals("1")){
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.blue));
            toolbar.setTitleTextColor(Color.WHITE);
            switchCompat.setTextColor(Color.WHITE);
        } else {
            toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_arrow_back, null));
            toolbar.setBackgroundColor(Color.BLACK);
            toolbar.setTitleTextColor(Color.WHITE);
            switchCompat.setTextColor(Color.WHITE);
        }

        adapter = new FastItemAdapter<>();

        SwipeConfig config = new SwipeConfig();
        config.fromPosition = -1;
        config.dragDirections = 3;
        config.toPosition = -1;
        config.context = this;
        // The ItemTouchHelper drives drag gestures on the list through SwipeConfig, which is given
        // a reference to this activity.
        new ItemTouchHelper(config).attachToRecyclerView(recycler);

        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(null);
        recycler.setAdapter(adapter);

        List<ShortcutHandler.MinibarItem> minibarItems = AppPreferences.getInstance().getMinibarItems();
        // Every available item is shown, and an item counts as enabled when the saved list
        // contains an equal MinibarItem, so an item missing from the saved list starts unchecked.
        for (ShortcutHandler.MinibarItem minibarItem : ShortcutHandler.getItems(this)) {
            adapter.add(new MinibarEditItem(minibarItem, minibarItems.contains(minibarItem)));
        }

        // With nothing stored, the minibar counts as enabled. The checked state and label are set
        // before the listener is attached, so this first setChecked does not write preferences or
        // touch HomeActivity.
        boolean showMinibar = AppPreferences.getInstance().getBoolean(R.string.enable_minibar, true);
        switchCompat.setChecked(showMinibar);
        switchCompat.setText(showMinibar ? R.string.enabled : R.string.disabled);
        switchCompat.setOnCheckedChangeListener(new CheckedChangeListener());

        // The result is OK on every opening, whatever the user changes.
        setResult(Activity.RESULT_OK);
    }

    @Override
    public final void onPause() {
        List<String> minibarItems = new ArrayList<>();
        // Iterating the adapter items keeps the order left by drag moves, so the saved order
        // follows the on-screen order; disabled items are dropped.
        for (MinibarEditItem item : adapter.getAdapterItems()) {
            if (item.enabled) {
                minibarItems.add(item.minibarItem.id.toString());
            }
        }
        AppPreferences.getInstance().putStringList(R.string.minibar_items, minibarItems);
        super.onPause();
    }

    @Override
    public final void onStop() {
        if (HomeActivity.current != null) {
            HomeActivity.current.setupMinibar();
        }
        super.onStop();
    }
}
