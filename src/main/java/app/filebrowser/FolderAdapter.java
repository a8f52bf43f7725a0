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
            this.iconView = (ImageView) view.findViewById(R.id.sidebar_icon);
            this.titleView = (TextView) view.findViewById(R.id.sidebar_title);
        }
    }

    public FolderAdapter(FileBrowserFragment fileBrowserFragment, ArrayList<SidebarItem> arrayList) {
        this.browser = fileBrowserFragment;
        this.items = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final StorageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i3) {
        return new StorageViewHolder(this.browser.activity.getLayoutInflater().inflate(R.layout.item_sidebar, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(StorageViewHolder storageViewHolder, int i3) {
        SidebarItem sidebarItem = this.items.get(i3);
        storageViewHolder.iconView.setImageDrawable(sidebarItem.icon);
        storageViewHolder.titleView.setText(sidebarItem.title);
        storageViewHolder.itemView.setOnClickListener(new StorageClickListener(this, storageViewHolder));
    }
}
