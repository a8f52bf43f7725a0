/*
 * Tracks one drag at a time in its fields. pickUp stores the long-pressed view, onTouch turns
 * later moves into a drag only once they pass the system touch slop, and drop chooses the target
 * grid from the release point. The desktop, the dock and the model are reached through
 * HomeActivity and its static launcherModel.
 */
package drag;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.CellContainer;

import model.DesktopItem;
import util.ItemLocation;

/**
 * The home screen's drag handler, looked up through the ServiceLocator. The long press that opens an
 * item's options picks the item up; once the finger moves, the options hide and the item follows it.
 * On release over a free cell of the desktop page shown or of the dock, the item moves there;
 * anywhere else it goes back.
 */
public class DragHandler implements View.OnTouchListener {

    /**
     * The picked-up view; touches from any other view are ignored, and every down event clears it,
     * so pickUp must happen within the same gesture.
     */
    private View view;
    private boolean moving;
    private float downX;
    private float downY;

    /** Picks up the long-pressed item's view: its parents leave the rest of the touch to it. */
    public void pickUp(View view) {
        this.view = view;
        moving = false;
        view.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A down event resets the state and records the start point in screen coordinates, which
        // later moves are measured against.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view = null;
            downX = event.getRawX();
            downY = event.getRawY();
        }
        if (v != view) {
            return false;
        }
        HomeActivity home = (HomeActivity) v.getContext();
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The drag starts only beyond the touch slop; for example, with a slop of 24 px, a
            // move of (15, 20) has a distance of 25 and starts it.
            if (!moving && Math.hypot(dx, dy) > ViewConfiguration.get(home).getScaledTouchSlop()) {
                moving = true;
                home.getItemOptionView().hide();
                // The item is drawn outside its page and the dock while it follows the finger.
                for (View parent = (View) v.getParent(); parent != home.getItemOptionView(); parent = (View) parent.getParent()) {
                    ((ViewGroup) parent).setClipChildren(false);
                }
            }
            if (moving) {
                v.setTranslationX(dx);
                v.setTranslationY(dy);
            }
            // Returns false until the drag starts, so the view's own touch handling, which detects
            // the long press, still runs.
            return moving;
        }
        // An up event after a drag drops the item; a cancel, or an up without a drag, only resets
        // the view's offset.
        boolean dropped = moving && event.getActionMasked() == MotionEvent.ACTION_UP;
        view = null;
        v.setTranslationX(0);
        v.setTranslationY(0);
        if (dropped) {
            drop(home, v, event.getRawX(), event.getRawY());
        }
        return dropped;
    }

    /** Moves the item's view and its row to the free cell under the point, if there is one. */
    private void drop(HomeActivity home, View view, float x, float y) {
        CellContainer page = home.getDesktop().getCurrentPage();
        // The shown page is used when the point lies on it; otherwise the dock is tried, and a
        // point on neither yields no cell.
        CellContainer target = page.getCellAt(x, y) != null ? page : home.getDock();
        Point cell = target.getCellAt(x, y);
        // A release over an occupied cell, including the item's own cell, leaves the item where it
        // was.
        if (cell == null || target.getViewAt(cell) != null) {
            return;
        }
        DesktopItem item = (DesktopItem) view.getTag();
        // finishDrag is called with true before the view leaves its old place and with false once
        // it sits in the new one.
        HomeActivity.launcherModel.finishDrag(item, true);
        ((ViewGroup) view.getParent()).removeView(view);
        item.x = cell.x;
        item.y = cell.y;
        // Dock items always get page 0.
        item.page = target == page ? home.getDesktop().getCurrentItem() : 0;
        item.location = target == page ? ItemLocation.Desktop : ItemLocation.Dock;
        target.addItemView(view, item);
        HomeActivity.launcherModel.finishDrag(item, false);
    }
}
