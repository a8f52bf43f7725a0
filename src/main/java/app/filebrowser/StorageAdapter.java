/*
 * RecyclerView adapter that lists StorageItem volumes in item_storage rows. A row tap drives the
 * FileBrowserFragment directly: it switches to the directory view, loads the volume's root folder
 * and fills the header's icon, path and name from the same item. Rows inflate through the
 * fragment's activity's inflater, and the items list is used as passed.
 */
package app.filebrowser;

import com.sytenia.s20launcher.R;

import model.StorageItem;

import app.filebrowser2.FileBrowserFragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The storage volumes of the file browser's root view. A tap opens the volume's root folder in the
 * grid, titled with the volume's name.
 */
public final class StorageAdapter extends RecyclerView.Adapter<StorageAdapter.VolumeViewHolder> {
    public final FileBrowserFragment browser;
    public final ArrayList<StorageItem> items;

    public static final class VolumeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public VolumeViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.storage_icon);
            this.nameView = view.findViewById(R.id.storage_name);
        }
    }

    public StorageAdapter(FileBrowserFragment fileBrowserFragment, ArrayList<StorageItem> items) {
        this.browser = fileBrowserFragment;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final VolumeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VolumeViewHolder(this.browser.activity.getLayoutInflater().inflate(R.layout.item_storage, parent, false));
    }

    @Override
    public final void onBindViewHolder(VolumeViewHolder volumeViewHolder, int position) {
        // Final so the anonymous listener can capture this row's item; each bind makes a new
        // listener, so a recycled holder never keeps the previous volume.
        final StorageItem storageItem = this.items.get(position);
        volumeViewHolder.iconView.setImageResource(storageItem.icon);
        volumeViewHolder.nameView.setText(storageItem.name);
        volumeViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileBrowserFragment fileBrowserFragment = StorageAdapter.this.browser;
                fileBrowserFragment.showDirectoryView();
                fileBrowserFragment.loadDirectory(storageItem.file, null);
                // The header takes the volume's icon and name rather than the folder's, with the
                // root's absolute path, e.g. /storage/emulated/0, shown between them.
                fileBrowserFragment.iconView.setImageResource(storageItem.icon);
                fileBrowserFragment.pathText.setText(storageItem.file.getAbsolutePath());
                fileBrowserFragment.nameText.setText(storageItem.name);
            }
        });
    }
}
