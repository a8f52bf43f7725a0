/*
 * ItemTouchHelper callback for the minibar editor's list that allows dragging only, in the
 * directions held by dragDirections, and never swiping. Each onMove moves the row at once in the
 * editor's adapter, so the list order already matches the drag when it ends. The fields are public
 * and set by the caller, and context must be assigned before any drag starts.
 */
package M2;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.activity.MinibarEditActivity;

/**
 * Drag-to-reorder for the minibar editor's rows: a dragged row moves through the adapter as it
 * passes the others. fromPosition and toPosition hold the drag in progress (-1 when none).
 */
public class SwipeConfig extends ItemTouchHelper.Callback {

    public int fromPosition;
    public int toPosition;
    /** ItemTouchHelper direction flags a row may be dragged in (UP | DOWN = 3). */
    public int dragDirections;
    public MinibarEditActivity context;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A swipe flag of 0 turns swiping off, which leaves onSwiped with nothing to do.
        return makeMovementFlags(dragDirections, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first step of a drag records its start; later steps update only toPosition.
        // E.g. dragging row 0 down past rows 1 and 2 calls move(0,1) and then move(1,2), leaving
        // fromPosition 0 and toPosition 2.
        if (fromPosition == -1) {
            fromPosition = from;
        }
        toPosition = to;
        context.adapter.move(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when the drag ends, so resetting here lets the next drag record its own
        // start.
        fromPosition = -1;
        toPosition = -1;
    }
}
