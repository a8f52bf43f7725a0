/*
 * Wraps the home views and an option list fed by a FastItemAdapter. show fills the list for a
 * long-pressed item and remembers that item; hide clears the item and hides the list. While the
 * list is visible, a touch outside it closes it before any child sees that touch.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.sytenia.s20launcher.R;

import model.DesktopItem;
import option.OptionItem;

/** Holds the desktop and the dock, and shows the options of a long-pressed item above them. */
public class ItemOptionView extends FrameLayout {

    public final FastItemAdapter<OptionItem> adapter = new FastItemAdapter<>();
    public RecyclerView optionList;
    private DesktopItem dragItem;

    public ItemOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list must exist in the inflated layout, because show, hide and touch interception
        // all use it without a null check.
        optionList = findViewById(R.id.option_list);
        optionList.setLayoutManager(new LinearLayoutManager(getContext()));
        optionList.setAdapter(adapter);
    }

    /** Lists the options that fit the item: app ones for apps, reset for widgets, edit and remove. */
    public void show(DesktopItem item) {
        dragItem = item;
        // Clearing first keeps options from an earlier item out of the list.
        adapter.clear();
        if (item.type == DesktopItem.Type.APP || item.type == DesktopItem.Type.TWIN_APP) {
            // Each OptionItem pairs a numeric id with a label string, and an option keeps its id
            // for every item type; for example, remove is always 86.
            adapter.add(new OptionItem(83, R.string.option_uninstall), new OptionItem(84, R.string.option_app_info));
        }
        if (item.type == DesktopItem.Type.WIDGET) {
            adapter.add(new OptionItem(87, R.string.option_reset));
        } else {
            adapter.add(new OptionItem(85, R.string.option_edit_item));
        }
        adapter.add(new OptionItem(86, R.string.option_remove));
        optionList.setVisibility(View.VISIBLE);
    }

    /** A touch that starts outside the open option list closes it, and goes no further. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down event is tested; returning true sends the rest of that gesture to this
        // view instead of its children.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && optionList.getVisibility() == View.VISIBLE
                && (event.getX() < optionList.getLeft() || event.getX() >= optionList.getRight()
                || event.getY() < optionList.getTop() || event.getY() >= optionList.getBottom())) {
            hide();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public DesktopItem getDragItem() {
        return dragItem;
    }

    public void hide() {
        // getDragItem returns null from here until the next show.
        dragItem = null;
        optionList.setVisibility(View.GONE);
    }
}
