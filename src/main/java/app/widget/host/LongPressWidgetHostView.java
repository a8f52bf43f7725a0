package app.widget.host;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public final class LongPressWidgetHostView extends AppWidgetHostView {
    public OnLongClickListener longClickListener;
    public long pressTimeMillis;
    public OnTouchListener touchListener;

    public LongPressWidgetHostView(Context context) {
        super(context);
    }

    /**
     * The touch listener sees every event first. Returning false keeps events flowing to child
     * views.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        OnTouchListener onTouchListener = this.touchListener;
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, ev);
        }
        int action = ev.getActionMasked();
        if (action != 0) {
            // Every ACTION_MOVE more than 300 ms after ACTION_DOWN fires the long click again, so
            // one press can fire it several times.
            if (action == 2 && System.currentTimeMillis() - this.pressTimeMillis > 300) {
                this.longClickListener.onLongClick(this);
            }
        } else {
            this.pressTimeMillis = System.currentTimeMillis();
        }
        return false;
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
