package app.widget.host;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class LongPressWidgetHostView extends AppWidgetHostView {
    public OnLongClickListener longClickListener;
    public long pressTimeMillis;
    public float downX, downY;
    public OnTouchListener touchListener;

    public LongPressWidgetHostView(Context context) {
        super(context);
    }

    /**
     * The touch listener sees every event first. Returning false keeps events flowing to child
     * views; once the long click fires, true takes the rest of the press from them, so they get a
     * cancel and no click.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        OnTouchListener onTouchListener = this.touchListener;
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, ev);
        }
        int action = ev.getActionMasked();
        if (action != 0) {
            // A move past the touch slop cancels the press; the first ACTION_MOVE more than 300 ms
            // after ACTION_DOWN fires the long click, once per press.
            if (action == 2 && Math.hypot(ev.getX() - this.downX, ev.getY() - this.downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                this.pressTimeMillis = Long.MAX_VALUE;
            } else if (action == 2 && System.currentTimeMillis() - this.pressTimeMillis > 300) {
                this.pressTimeMillis = Long.MAX_VALUE;
                this.longClickListener.onLongClick(this);
                return true;
            }
        } else {
            this.pressTimeMillis = System.currentTimeMillis();
            this.downX = ev.getX();
            this.downY = ev.getY();
        }
        return false;
    }

    /** A press that no child takes comes here, and is watched for a long press the same way. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent(ev);
        return true;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // The listener is stored here instead of being passed to the superclass.
        this.longClickListener = l;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }
}
