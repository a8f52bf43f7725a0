/*
 * PowerMenu adapter that inflates, or reuses, an icon-and-title row for each PowerMenuEntry and
 * paints it with the two colours given at construction. After binding, it passes the row to the
 * base adapter's getView and returns what that gives.
 */
package adapter;

import com.sytenia.s20launcher.R;

import model.PowerMenuEntry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skydoves.powermenu.MenuBaseAdapter;

/**
 * The rows of the file browser's PowerMenus: an icon and a title, in the theme's text colour on the
 * theme's menu background.
 */
public class MenuItemAdapter extends MenuBaseAdapter<PowerMenuEntry> {
    public final int textColor;
    public final int backgroundColor;

    public MenuItemAdapter(int textColor, int backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        // Recycled rows come back with the previous entry, so every field is set on every call.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_entry, viewGroup, false);
        }
        // getItem returns Object here, hence the cast; the menu's list must hold only
        // PowerMenuEntry.
        PowerMenuEntry entry = (PowerMenuEntry) getItem(index);
        ((ImageView) view.findViewById(R.id.menu_entry_icon)).setImageDrawable(entry.icon);
        TextView titleView = view.findViewById(R.id.menu_entry_title);
        titleView.setText(entry.title);
        titleView.setTextColor(this.textColor);
        view.setBackgroundColor(this.backgroundColor);
        return super.getView(index, view, viewGroup);
    }
}
