/*
 * RecyclerView adapter that binds each SidebarItem's icon and title into an item_sidebar row and
 * gives every row a StorageClickListener holding this adapter and the holder. Rows inflate with
 * the fragment's activity's inflater, so that activity must be set before the list lays out. The
 * items list is used as passed, not copied, and changes to it show only after a notify call.
 */
package app.filebrowser;

import com.sytenia.s20launcher.R;

import model.SidebarItem;

import app.filebrowser2.FileBrowserFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The sidebar shortcuts of the file browser's root view (Desktop, Documents, ... More Apps). A tap
 * goes to StorageClickListener, which picks the action by the row's title.
 */
public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.StorageViewHolder> {
    public final FileBrowserFragment browser;
    public final ArrayList<SidebarItem> items;

    public static final class StorageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;

        public StorageViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.sidebar_icon);
            this.titleView = view.findViewById(R.id.sidebar_title);
        }
    }

    public FolderAdapter(FileBrowserFragment fileBrowserFragment, ArrayList<SidebarItem> items) {
        this.browser = fileBrowserFragment;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final StorageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params come from it.
        return new StorageViewHolder(this.browser.activity.getLayoutInflater().inflate(R.layout.item_sidebar, parent, false));
    }

    @Override
    public final void onBindViewHolder(StorageViewHolder storageViewHolder, int position) {
        SidebarItem sidebarItem = this.items.get(position);
        storageViewHolder.iconView.setImageDrawable(sidebarItem.icon);
        storageViewHolder.titleView.setText(sidebarItem.title);
        // Set on every bind, because a recycled holder arrives with the listener of its previous
        // row, which this one replaces.
        storageViewHolder.itemView.setOnClickListener(new StorageClickListener(this, storageViewHolder));
    }
}
