/*
 * Lays out item views on a fixed grid of columns by rows, reading each child's cell and span from
 * the DesktopItem stored as its tag. Hit testing, measuring and layout all cast that tag, so every
 * child must be added through addItemView. The cell size is the container size divided evenly by
 * integer division, and any remainder pixels stay unused at the right and bottom.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import model.DesktopItem;

/** A grid of cells; each child's tag is the item that says which cells it covers. */
public class CellContainer extends ViewGroup {

    public final int columns;
    public final int rows;

    public CellContainer(Context context, AttributeSet attrs, int columns, int rows) {
        super(context, attrs);
        this.columns = columns;
        this.rows = rows;
    }

    public void addItemView(View view, DesktopItem item) {
        // The tag is set before addView, because measuring and layout cast every child's tag to
        // DesktopItem.
        view.setTag(item);
        addView(view);
    }

    /** The view covering the cell, or null. */
    public View getViewAt(Point point) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            DesktopItem item = (DesktopItem) child.getTag();
            // A cell is covered when it lies within the item's span; for example, an item at (1,0)
            // with span 2x1 covers (1,0) and (2,0).
            if (point.x >= item.x && point.x < item.x + item.spanX && point.y >= item.y && point.y < item.y + item.spanY) {
                return child;
            }
        }
        return null;
    }

    /** The cell under the point on the screen, or null when the point is outside the grid. */
    public Point getCellAt(float screenX, float screenY) {
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        float x = screenX - origin[0];
        float y = screenY - origin[1];
        return x < 0 || y < 0 || x >= getWidth() || y >= getHeight() ? null
                : new Point((int) x * columns / getWidth(), (int) y * rows / getHeight());
    }

    /** The first empty cell, row by row, or null when the grid is full. */
    public Point findFreeCell() {
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (getViewAt(new Point(x, y)) == null) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            DesktopItem item = (DesktopItem) getChildAt(i).getTag();
            // Each child is sized to exactly its span in whole cells; for example, height 1000
            // with 5 rows and spanY 2 gives 200*2 = 400.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / columns * item.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height / rows * item.spanY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            DesktopItem item = (DesktopItem) child.getTag();
            // The position is the cell index times the cell size, relative to this container; the
            // size comes from onMeasure.
            child.layout(item.x * cellWidth, item.y * cellHeight,
                    item.x * cellWidth + child.getMeasuredWidth(), item.y * cellHeight + child.getMeasuredHeight());
        }
    }
}
