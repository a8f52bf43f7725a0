/*
 * Runs MinibarEditActivity with 1,3 stored as the selection and checks the whole edit cycle. It
 * checks that the rows mark the saved entries as enabled, that a tap toggles a row and that a drag
 * reorders the rows. It also checks that the master switch writes enable_minibar at once, and that
 * stopping the activity writes the enabled ids back to minibar_items in row order.
 */
package com.sytenia.s20launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import M2.SwipeConfig;
import app.filebrowser.MinibarEditItem;
import com.sytenia.s20launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinibarEditActivityTest {

    @Test
    public void togglesReordersAndSavesCheckedRowsInOrder() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app", 0);
        // commit writes synchronously, so the value is in place before the activity reads it.
        prefs.edit().putString("minibar_items", "1,3").commit();
        // Clears any HomeActivity.current left over from another test.
        HomeActivity.current = null;
        ActivityController<MinibarEditActivity> controller = Robolectric.buildActivity(MinibarEditActivity.class).setup();
        MinibarEditActivity activity = controller.get();
        RecyclerView recycler = activity.findViewById(R.id.recycler_minibar_edit);
        // Measuring and laying out the recycler by hand creates the row views that getChildAt and
        // findViewHolderForAdapterPosition need.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);

        List<MinibarEditItem> rows = activity.adapter.getAdapterItems();
        assertEquals(4, rows.size());
        assertTrue(rows.get(0).enabled);
        assertFalse(rows.get(1).enabled);
        // The checkbox of the third row reflects that row's enabled flag.
        assertTrue(((CheckBox) recycler.getChildAt(2).findViewById(R.id.minibar_edit_check)).isChecked());

        // Tapping a row toggles its enabled flag.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(rows.get(1).enabled);

        SwipeConfig drag = new SwipeConfig();
        drag.fromPosition = -1;
        drag.toPosition = -1;
        drag.context = activity;
        // onMove is called directly to move the row at position 2 to position 0, so entry 3
        // becomes the first row.
        drag.onMove(recycler, recycler.findViewHolderForAdapterPosition(2), recycler.findViewHolderForAdapterPosition(0));
        assertEquals(Integer.valueOf(3), activity.adapter.getAdapterItem(0).minibarItem.id);

        SwitchCompat master = activity.findViewById(R.id.switch_compat);
        master.setChecked(false);
        assertEquals(activity.getString(R.string.disabled), master.getText().toString());
        // Switching off writes the preference right away, before the activity stops.
        assertFalse(prefs.getBoolean("enable_minibar", true));

        controller.pause().stop();
        // Stopping saves only the enabled rows, in their new order: 3, then 1, then the newly
        // enabled 2. The fourth row stays unchecked and is left out.
        assertEquals("3,1,2", prefs.getString("minibar_items", null));
    }
}
