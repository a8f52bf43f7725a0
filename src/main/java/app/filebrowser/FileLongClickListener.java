/*
 * Turns a long press on a row into selection mode: the pressed item becomes the fragment's context
 * item and, unless restricted, is marked selected, stored as the share file, and the whole list is
 * rebound so checkboxes appear. Returning true consumes the press, so no click follows it.
 */
package app.filebrowser;

import util.AppUtils;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final FileAdapter adapter;
    /**
     * The holder, not a position, is kept so the position is read when the press happens.
     */
    public final FileAdapter.FileViewHolder holder;

    public FileLongClickListener(FileAdapter fileAdapter, FileAdapter.FileViewHolder fileViewHolder) {
        this.adapter = fileAdapter;
        this.holder = fileViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        RecyclerView.ViewHolder viewHolder = this.holder;
        // A holder with no position (-1) or one at or past the end of the list is ignored.
        if (viewHolder.getAbsoluteAdapterPosition() >= 0 && viewHolder.getAbsoluteAdapterPosition() < this.adapter.items.size()) {
            FileAdapter fileAdapter = this.adapter;
            int absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
            FileBrowserFragment fileBrowserFragment = fileAdapter.browser;
            // Set before the long-clickable check, so the flag turns on even when the grid ignores
            // the press; rows only reflect it at their next bind.
            fileBrowserFragment.fileAdapter.selectionMode = true;
            if (fileBrowserFragment.fileGrid.isLongClickable()) {
                fileBrowserFragment.rootView.setSelected(true);
                fileBrowserFragment.contextItem = (FileItem) fileBrowserFragment.fileAdapter.items.get(absoluteAdapterPosition);
                File file = fileBrowserFragment.contextItem.file;
                if (!AppUtils.isRestricted(file)) {
                    FileItem fileItem2 = fileBrowserFragment.contextItem;
                    fileBrowserFragment.shareFile = fileItem2.file;
                    fileItem2.selected = true;
                    fileBrowserFragment.fileAdapter.notifyDataSetChanged();
                }
            }
        }
        return true;
    }
}
