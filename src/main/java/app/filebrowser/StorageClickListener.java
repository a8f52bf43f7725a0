/*
 * Opens the destination of a shortcut tile chosen by its title text. A first switch maps the title
 * to an index and a second acts on it: folder shortcuts switch to the directory view, load a fixed
 * path under /sdcard and set the icon and path label. Desktop shows the home screen, and More Apps
 * opens a store page. Every path, including an unmatched title, ends by writing the title into the
 * header name.
 */
package app.filebrowser;

import com.sytenia.s20launcher.R;

import util.AppUtils;

import app.filebrowser2.FileBrowserFragment;

import androidx.core.content.res.ResourcesCompat;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public final class StorageClickListener implements View.OnClickListener {
    /**
     * Kept as a holder so the tapped position is read at click time.
     */
    public final FolderAdapter.StorageViewHolder holder;
    public final FolderAdapter adapter;

    public StorageClickListener(FolderAdapter folderAdapter, FolderAdapter.StorageViewHolder storageViewHolder) {
        this.adapter = folderAdapter;
        this.holder = storageViewHolder;
    }

    @Override
    public void onClick(View view) {
        char c;
        FolderAdapter folderAdapter = this.adapter;
        // Titles match exactly and case-sensitively; any other text gets index 65535, which no
        // case below handles.
        String str = folderAdapter.items.get(this.holder.getAbsoluteAdapterPosition()).title;
        FileBrowserFragment fileBrowserFragment = folderAdapter.browser;
        switch (str) {
            case "Documents":
                c = 0;
                break;
            case "Images":
                c = 1;
                break;
            case "Desktop":
                c = 2;
                break;
            case "Videos":
                c = 3;
                break;
            case "Trash":
                c = 4;
                break;
            case "Downloads":
                c = 5;
                break;
            case "More Apps":
                c = 6;
                break;
            case "Audio":
                c = 7;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                fileBrowserFragment.showDirectoryView();
                // Documents uses a literal path; the other folder shortcuts build theirs from
                // Environment directory names, such as "/sdcard/Pictures" for Images.
                fileBrowserFragment.loadDirectory(new File("/sdcard/Documents"), null);
                fileBrowserFragment.iconView.setImageDrawable(fileBrowserFragment.getResources().getDrawable(R.drawable.ic_folder_fill));
                fileBrowserFragment.pathText.setText(new File("/sdcard/Documents").getAbsolutePath());
                break;
            case 1: {
                fileBrowserFragment.showDirectoryView();
                fileBrowserFragment.loadDirectory(new File("/sdcard/" + Environment.DIRECTORY_PICTURES), null);
                ImageView iconView = fileBrowserFragment.iconView;
                Resources resources = fileBrowserFragment.getResources();
                iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_folder_fill, null));
                fileBrowserFragment.pathText.setText(new File("/sdcard/" + Environment.DIRECTORY_PICTURES).getAbsolutePath());
                break;
            }
            case 2:
                // Desktop loads no folder; it returns to the home screen but keeps the back button
                // visible.
                fileBrowserFragment.showHomeScreen(true);
                fileBrowserFragment.rootView.findViewById(R.id.relBack).setVisibility(View.VISIBLE);
                break;
            case 3:
                fileBrowserFragment.showDirectoryView();
                fileBrowserFragment.loadDirectory(new File("/sdcard/" + Environment.DIRECTORY_MOVIES), null);
                fileBrowserFragment.iconView.setImageDrawable(fileBrowserFragment.getResources().getDrawable(R.drawable.ic_folder_fill));
                fileBrowserFragment.pathText.setText(new File("/sdcard/" + Environment.DIRECTORY_MOVIES).getAbsolutePath());
                break;
            case 4: {
                fileBrowserFragment.showDirectoryView();
                // Trash is the hidden ".Launcher Trash" folder; its label shows the translated
                // trash name instead of the path, as FileClickListener does when entering it.
                fileBrowserFragment.loadDirectory(new File("/sdcard/.Launcher Trash"), null);
                ImageView iconView = fileBrowserFragment.iconView;
                Resources resources = fileBrowserFragment.getResources();
                iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_trash_fill, null));
                fileBrowserFragment.pathText.setText(fileBrowserFragment.activity.getString(R.string.txt_trash));
                break;
            }
            case 5:
                fileBrowserFragment.showDirectoryView();
                fileBrowserFragment.loadDirectory(new File("/sdcard/" + Environment.DIRECTORY_DOWNLOADS), null);
                fileBrowserFragment.iconView.setImageDrawable(fileBrowserFragment.getResources().getDrawable(R.drawable.ic_folder_fill));
                fileBrowserFragment.pathText.setText(new File("/sdcard/" + Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                break;
            case 6:
                // Tries the store's web page first; if no activity takes it, the market: scheme is
                // tried, and if that also throws a toast is shown. Each break leaves the switch,
                // so case 7 is not reached.
                try {
                    fileBrowserFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
                    break;
                } catch (Exception unused) {
                    try {
                        fileBrowserFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=Sample+Studio")));
                        break;
                    } catch (Exception unused2) {
                        AppUtils.showToast(fileBrowserFragment.activity, R.string.unable_find_app_com);
                        break;
                    }
                }
            case 7:
                fileBrowserFragment.showDirectoryView();
                // The audio folder comes from AppUtils and is asked for twice, once to load and
                // once for the label.
                fileBrowserFragment.loadDirectory(AppUtils.getAudioDirectory(), null);
                fileBrowserFragment.iconView.setImageDrawable(fileBrowserFragment.getResources().getDrawable(R.drawable.ic_folder_fill));
                fileBrowserFragment.pathText.setText(AppUtils.getAudioDirectory().getAbsolutePath());
                break;
        }
        fileBrowserFragment.nameText.setText(str);
    }
}
