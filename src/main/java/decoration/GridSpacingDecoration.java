/*
 * Gives equal horizontal and vertical gaps between RecyclerView grid cells through getItemOffsets.
 */
package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing (8 dp) around the cells of a grid with the given number of columns: every cell
 * gets the same width, and the outer edges get the full spacing.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int columns;
    public final int spacing;

    public GridSpacingDecoration(Context context, int columns) {
        this.columns = columns;
        this.spacing = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position (-1) gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % columns;
        // The left and right shares are split so each pair of neighbours adds up to one full
        // spacing; for example, spacing 8 with 4 columns gives column 0 left 8 and right 2, and
        // column 1 left 6 and right 4, so every gap is 8 and every cell loses 10.
        outRect.left = spacing - column * spacing / columns;
        outRect.right = (column + 1) * spacing / columns;
        // Only the first row gets top spacing, while every row gets bottom spacing, so the
        // vertical gaps are one spacing as well.
        if (position < columns) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
