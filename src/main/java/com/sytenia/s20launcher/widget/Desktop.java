/*
 * Shows the desktop pages in a ViewPager whose adapter serves a list of CellContainer pages.
 * setPageCount rebuilds the list and the adapter together. addItemToPoint fills in an item's
 * position fields before asking HomeActivity for its view, so the context must be a HomeActivity.
 */
package com.sytenia.s20launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sytenia.s20launcher.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;

import model.DesktopItem;
import model.LauncherModel;
import util.ItemLocation;

/** The desktop: pages of cells that swipe sideways. */
public class Desktop extends ViewPager {

    public final List<CellContainer> pages = new ArrayList<>();

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the pages with the given number of empty ones, staying on the page shown while it exists. */
    public void setPageCount(int count) {
        // Read before the adapter changes, because a new adapter starts from its first page.
        int shown = getCurrentItem();
        pages.clear();
        for (int i = 0; i < count; i++) {
            // Each page uses the model's grid size and no attribute set.
            pages.add(new CellContainer(getContext(), null, LauncherModel.COLUMNS, LauncherModel.ROWS));
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page views themselves serve as the adapter's keys, so an identity check is
                // enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A page index past the new count, for example page 3 with a count of 2, leaves the pager
        // where the new adapter put it.
        if (shown < count) {
            setCurrentItem(shown, false);
        }
    }

    public CellContainer getCurrentPage() {
        // Throws on an empty page list; loadItems always asks for at least one page.
        return pages.get(getCurrentItem());
    }

    /** Shows the item in the given cell of the current page. */
    public void addItemToPoint(DesktopItem item, int x, int y) {
        item.x = x;
        item.y = y;
        // The stored page is the one shown, so a caller has to switch pages before adding.
        item.page = getCurrentItem();
        item.location = ItemLocation.Desktop;
        getCurrentPage().addItemView(((HomeActivity) getContext()).createItemView(item), item);
    }

    /** Takes the item's view off its page; there is no removal animation here. */
    public void removeView(View view, boolean animate) {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
