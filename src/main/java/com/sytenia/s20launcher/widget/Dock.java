/*
 * A single-row CellContainer with five columns, so every dock item sits in row 0 and getCellAt
 * turns only the x position into a column.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The one-row grid of items under the desktop. */
public class Dock extends CellContainer {

    public static final int COLUMNS = 5;

    public Dock(Context context, AttributeSet attrs) {
        super(context, attrs, COLUMNS, 1);
    }

    /** Takes the item's view off the dock; there is no removal animation here. */
    public void removeView(View view, boolean animate) {
        removeView(view);
    }
}
