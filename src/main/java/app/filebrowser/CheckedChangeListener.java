/*
 * Copies a checkbox's checked state straight into its FileItem's selected flag, so the choice
 * stays on the item when the row is rebound.
 */
package app.filebrowser;

import model.FileItem;

import android.widget.CompoundButton;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final FileItem item;

    public CheckedChangeListener(FileItem fileItem) {
        this.item = fileItem;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.item.selected = isChecked;
    }
}
