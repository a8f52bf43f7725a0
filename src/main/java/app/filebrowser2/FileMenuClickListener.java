/*
 * Handles the entries of the file browser's action menu, choosing the work by position: 0 cut, 1
 * copy, 2 paste, 3 delete, 4 rename, 5 properties. Cut and copy put the first selected item on the
 * clipboard and leave the rest in the fragment's selectedItems for the paste steps to read later.
 * allSelected marks that something waits to be pasted. Paste and delete check scoped storage and,
 * in restricted folders, store pendingAction and ask for access before acting. Every handled entry
 * ends by dismissing createMenu, and positions past 5 do nothing.
 */
package app.filebrowser2;

import com.sytenia.s20launcher.R;

import util.AppUtils;

import model.FileItem;
import model.PowerMenuEntry;

import callback.TaskCallback;

import actions.DeleteCancelAction;
import actions.DeleteConfirmAction;
import actions.FileOpener;
import actions.RenameCancelAction;
import actions.RenameTask;

import shared.CounterHolder;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;

public final class FileMenuClickListener implements OnMenuItemClickListener {
    /**
     * Every branch reads and writes this fragment's shared state: selection, clipboard flags,
     * adapter and menus.
     */
    public final FileBrowserFragment fragment;

    public FileMenuClickListener(FileBrowserFragment fileBrowserFragment) {
        this.fragment = fileBrowserFragment;
    }

    @Override
    public final void onItemClick(int i, Object obj) {
        PowerMenuEntry menuEntry = (PowerMenuEntry) obj;
        File file;
        boolean hasMore;
        Activity activity;
        String message;
        // Cases 0 to 4 return and case 5 breaks, so no case falls through.
        switch (i) {
            case 0:
                this.fragment.collectSelectedItems();
                // An empty or null selection only leaves selection mode with a toast; the
                // clipboard and allSelected are not touched.
                if (this.fragment.selectedItems == null || this.fragment.selectedItems.size() <= 0) {
                    Toast.makeText(this.fragment.getActivity(), "Please select a file/folder to cut", Toast.LENGTH_LONG).show();
                    this.fragment.fileAdapter.selectionMode = false;
                    this.fragment.fileAdapter.notifyDataSetChanged();
                } else {
                    // allSelected true is what case 2 requires before it will paste, and cases 2
                    // to 5 each set it back to false.
                    this.fragment.allSelected = Boolean.valueOf(true);
                    if (this.fragment.selectedItems.size() != 0) {
                        // clipboardIsCut true records a cut. PasteNextTask reads it to put later
                        // items on the clipboard in mode 1 rather than 0.
                        this.fragment.clipboardIsCut = Boolean.valueOf(true);
                        // Only the head item goes on the clipboard now and is removed from
                        // selectedItems; the rest stay queued. Example: with three items selected,
                        // two remain, so hasMore is true and the cut_items text is shown; one item
                        // gives cut_file with its name.
                        file = ((FileItem) this.fragment.selectedItems.get(0)).file;
                        this.fragment.selectedItems.remove(0);
                        hasMore = this.fragment.selectedItems.size() > 0;
                        activity = this.fragment.activity;
                        AppUtils.setClipboard(file, 1);
                        message = hasMore ? activity.getString(R.string.cut_items) : activity.getString(R.string.cut_file, new Object[]{file.getName()});
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        // invalidateOptionsMenu makes the activity rebuild its options menu, so
                        // the menu can reflect the new clipboard.
                        activity.invalidateOptionsMenu();
                        this.fragment.fileAdapter.selectionMode = false;
                        this.fragment.fileAdapter.notifyDataSetChanged();
                    }
                }
                // The menu closes on both outcomes before the return.
                this.fragment.createMenu.dismiss();
                return;
            case 1:
                this.fragment.collectSelectedItems();
                if (this.fragment.selectedItems == null || this.fragment.selectedItems.size() <= 0) {
                    Toast.makeText(this.fragment.getActivity(), "Please select a file/folder to copy", Toast.LENGTH_LONG).show();
                    this.fragment.fileAdapter.selectionMode = false;
                    this.fragment.fileAdapter.notifyDataSetChanged();
                } else {
                    this.fragment.allSelected = Boolean.valueOf(true);
                    if (this.fragment.selectedItems.size() != 0) {
                        // Copy matches cut except for clipboard mode 0 and clipboardIsCut false.
                        this.fragment.clipboardIsCut = Boolean.valueOf(false);
                        file = ((FileItem) this.fragment.selectedItems.get(0)).file;
                        this.fragment.selectedItems.remove(0);
                        hasMore = this.fragment.selectedItems.size() > 0;
                        activity = this.fragment.activity;
                        AppUtils.setClipboard(file, 0);
                        message = hasMore ? activity.getString(R.string.copied_items) : activity.getString(R.string.copied_file, new Object[]{file.getName()});
                        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        activity.invalidateOptionsMenu();
                        this.fragment.fileAdapter.selectionMode = false;
                        this.fragment.fileAdapter.notifyDataSetChanged();
                    }
                }
                this.fragment.createMenu.dismiss();
                return;
            case 2:
                // Paste runs only while allSelected is true, as a cut or copy leaves it; otherwise
                // it toasts and leaves selection mode.
                if (this.fragment.allSelected.booleanValue()) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Under scoped storage, folders that isRestrictedDir flags need a storage
                    // access grant first; other folders go straight to the paste dialog.
                    if (AppUtils.isScopedStorage(this.fragment.activity)) {
                        if (this.fragment.selectedItems != null) {
                            if (!AppUtils.isRestrictedDir(this.fragment.currentDir)) {
                                // The argument tells showPasteDialog whether items beyond the
                                // clipboard one are still queued.
                                this.fragment.showPasteDialog(this.fragment.selectedItems.size() > 0);
                            } else {
                                // pendingAction is stored before asking for access, so
                                // handlePendingAction knows to paste; if the grant is already
                                // held, handlePendingAction runs at once.
                                this.fragment.pendingAction = "paste";
                                if (!AppUtils.hasSafGrant(this.fragment.activity, this.fragment.currentDir)) {
                                    // API levels above 28 use the storage access framework
                                    // request; 28 and below show the fragment's own permission
                                    // prompt.
                                    if (sdkInt > 28) {
                                        AppUtils.requestSafAccess(this.fragment.activity, this.fragment.cachedFile, this.fragment.currentDir.getAbsolutePath());
                                    } else {
                                        FileBrowserFragment.showPermissionRequest(this.fragment, this.fragment.currentDir.getAbsolutePath());
                                    }
                                } else {
                                    this.fragment.handlePendingAction();
                                }
                            }
                        }
                    } else if (this.fragment.selectedItems != null) {
                        this.fragment.showPasteDialog(this.fragment.selectedItems.size() > 0);
                    }
                } else {
                    Toast.makeText(this.fragment.getActivity(), "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
                    this.fragment.fileAdapter.selectionMode = false;
                    this.fragment.fileAdapter.notifyDataSetChanged();
                }
                // allSelected is cleared whatever happened, so a second paste needs a new cut or
                // copy.
                this.fragment.allSelected = Boolean.valueOf(false);
                this.fragment.createMenu.dismiss();
                return;
            case 3:
                this.fragment.allSelected = Boolean.valueOf(false);
                // Inside the .Launcher Trash folder the head item is deleted only after a confirm
                // dialog; elsewhere the selection goes to deleteSelected.
                if (this.fragment.currentDir.getAbsolutePath().contains(".Launcher Trash")) {
                    this.fragment.collectSelectedItems();
                    if (this.fragment.selectedItems == null || this.fragment.selectedItems.isEmpty()) {
                        this.fragment.fileAdapter.selectionMode = false;
                        this.fragment.fileAdapter.notifyDataSetChanged();
                    } else if (this.fragment.selectedItems.size() != 0) {
                        // As with cut, only the head item is taken and passed to
                        // DeleteConfirmAction, and hasMore picks the plural or single-name
                        // message.
                        file = ((FileItem) this.fragment.selectedItems.get(0)).file;
                        this.fragment.selectedItems.remove(0);
                        hasMore = this.fragment.selectedItems.size() > 0;
                        TaskCallback taskCallback = this.fragment.refreshCallback;
                        message = hasMore ? this.fragment.getString(R.string.confirm_delete_items) : this.fragment.getString(R.string.confirm_delete_file, new Object[]{file.getName()});
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this.fragment.getActivity(), R.style.MaterialAlertDialogTheme));
                        // The later setCancelable(false) overrides this call, so the dialog closes
                        // only through its buttons.
                        builder.setCancelable(true);
                        builder.setMessage(message).setCancelable(false).setPositiveButton(android.R.string.ok, new DeleteConfirmAction(this.fragment, taskCallback, file)).setNegativeButton(android.R.string.cancel, new DeleteCancelAction(this.fragment)).setTitle(R.string.confirm);
                        builder.create().show();
                    }
                } else {
                    this.fragment.collectSelectedItems();
                    // Same scoped storage split as paste, but with pendingAction set to delete;
                    // when the grant is held, selection mode is left before handlePendingAction
                    // runs.
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (AppUtils.isScopedStorage(this.fragment.activity)) {
                        // Under scoped storage an empty selection changes nothing, not even
                        // selection mode, unlike the non-scoped path below.
                        if (this.fragment.selectedItems != null && !this.fragment.selectedItems.isEmpty()) {
                            if (!AppUtils.isRestrictedDir(this.fragment.currentDir)) {
                                this.fragment.deleteSelected();
                            } else {
                                this.fragment.pendingAction = "delete";
                                if (!AppUtils.hasSafGrant(this.fragment.activity, this.fragment.currentDir)) {
                                    if (sdkInt > 28) {
                                        AppUtils.requestSafAccess(this.fragment.activity, this.fragment.cachedFile, this.fragment.currentDir.getAbsolutePath());
                                    } else {
                                        FileBrowserFragment.showPermissionRequest(this.fragment, this.fragment.currentDir.getAbsolutePath());
                                    }
                                } else {
                                    this.fragment.fileAdapter.selectionMode = false;
                                    this.fragment.fileAdapter.notifyDataSetChanged();
                                    this.fragment.handlePendingAction();
                                }
                            }
                        }
                    } else if (this.fragment.selectedItems == null || this.fragment.selectedItems.isEmpty()) {
                        this.fragment.fileAdapter.selectionMode = false;
                        this.fragment.fileAdapter.notifyDataSetChanged();
                    } else {
                        this.fragment.deleteSelected();
                    }
                }
                this.fragment.createMenu.dismiss();
                return;
            case 4:
                // Rename works on the fragment's shareFile rather than on selectedItems, and it
                // leaves selection mode first.
                this.fragment.allSelected = Boolean.valueOf(false);
                this.fragment.fileAdapter.selectionMode = false;
                this.fragment.fileAdapter.notifyDataSetChanged();
                File selectedFile = this.fragment.shareFile;
                if (selectedFile != null) {
                    Activity hostActivity = this.fragment.getActivity();
                    // A new CounterHolder is made for each rename dialog and is passed only to
                    // RenameTask.
                    CounterHolder counterHolder = new CounterHolder(27);
                    View inflate = this.fragment.activity.getLayoutInflater().inflate(R.layout.dialog_input, null);
                    final EditText editText = (EditText) inflate.findViewById(R.id.dialog_input);
                    editText.setHint(this.fragment.getString(R.string.enter_new_name));
                    // The field starts with the current name for editing. RenameTask receives the
                    // field, the file, the counter holder, the fragment and the activity, and
                    // handles OK.
                    editText.setText(selectedFile.getName());
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(this.fragment.activity, R.style.MaterialAlertDialogTheme));
                    builder.setTitle(this.fragment.getString(R.string.rename_file, new Object[]{selectedFile.getName()}));
                    builder.setView(inflate);
                    builder.setPositiveButton(android.R.string.ok, new RenameTask(editText, selectedFile, counterHolder, this.fragment, hostActivity));
                    builder.setNegativeButton(android.R.string.cancel, new RenameCancelAction(this.fragment, editText));
                    builder.create().show();
                } else {
                    Toast.makeText(this.fragment.getActivity(), "Please select a file/folder to rename", Toast.LENGTH_LONG).show();
                }
                this.fragment.createMenu.dismiss();
                return;
            case 5:
                this.fragment.allSelected = Boolean.valueOf(false);
                // A missing context item or file only shows the generic error message.
                if (this.fragment.contextItem == null || this.fragment.contextItem.file == null) {
                    AppUtils.showMessage(this.fragment.activity, this.fragment.getString(R.string.something_went_wrong));
                } else {
                    file = this.fragment.contextItem.file;
                    // A folder's size has to be summed over its contents, so the progress dialog
                    // is shown and FolderSizeTask does the summing on a new thread; a plain file's
                    // properties are shown at once.
                    if (file.isDirectory()) {
                        this.fragment.progressDialog.show();
                        new Thread(new FolderSizeTask(this)).start();
                    } else {
                        FileOpener.showProperties(this.fragment.contextItem, this.fragment.activity);
                    }
                }
                // Properties also clears the selected flag on every adapter item; the other
                // entries at most switch selection mode off.
                this.fragment.fileAdapter.selectionMode = false;
                for (int index = 0; index < this.fragment.fileAdapter.items.size(); index++) {
                    ((FileItem) this.fragment.fileAdapter.items.get(index)).selected = false;
                }
                this.fragment.fileAdapter.notifyDataSetChanged();
                this.fragment.createMenu.dismiss();
                break;
        }
    }
}
