/*
 * Wraps one widget's AppWidgetHostView so it can be rebuilt in place. The constructor builds the
 * first host view, and reset can build a fresh one later; each time the provider info is looked up
 * by the item's widget id and the same long-press listener is attached.
 */
package com.sytenia.s20launcher.widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.FrameLayout;

import model.DesktopItem;

/** A widget item: the host view that the app's AppWidgetHost makes for the item's widget. */
public class WidgetItemView extends FrameLayout {

    private final AppWidgetHost host;
    private final DesktopItem item;
    private final OnLongClickListener longClickListener;
    public AppWidgetHostView hostView;

    public WidgetItemView(Context context, AppWidgetHost host, DesktopItem item, OnLongClickListener longClickListener) {
        super(context);
        this.host = host;
        this.item = item;
        this.longClickListener = longClickListener;
        reset();
    }

    /** Puts a fresh host view for the widget in place of the current one. */
    public void reset() {
        // The old host view is removed first, so only one is ever a child.
        removeAllViews();
        hostView = host.createView(getContext(), item.widgetId,
                AppWidgetManager.getInstance(getContext()).getAppWidgetInfo(item.widgetId));
        hostView.setOnLongClickListener(longClickListener);
        addView(hostView);
    }
}
