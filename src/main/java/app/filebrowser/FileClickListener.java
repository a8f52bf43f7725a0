/*
 * Handles a tap on a file row. Restricted entries only raise an info dialog, directories move the
 * browser fragment into them, and other files go to an ACTION_VIEW chooser. Before any of that,
 * the header text is hidden and the back button's visibility is set from the folder about to be
 * shown. For directories the path label, icon and name are updated before loadDirectory runs; for
 * files the intent type is chosen by category in a fixed order, and any failure ends in a toast.
 */
package app.filebrowser;

import com.sytenia.s20launcher.R;

import util.AppUtils;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment;

import androidx.core.content.res.ResourcesCompat;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;

public final class FileClickListener implements View.OnClickListener {
    public final FileAdapter adapter;
    /**
     * The row's item captured at bind time, so the tap acts on the file that row showed.
     */
    public final FileItem item;

    public FileClickListener(FileAdapter fileAdapter, FileItem fileItem) {
        this.adapter = fileAdapter;
        this.item = fileItem;
    }

    @Override
    public void onClick(View view) {
        boolean isImage;
        FileAdapter fileAdapter = this.adapter;
        FileBrowserFragment fileBrowserFragment = fileAdapter.browser;
        File file = this.item.file;
        // The back button is hidden only at the filesystem root "/"; the folder shown next is the
        // one being opened, or the current one when nothing opens.
        fileBrowserFragment.headerText.setVisibility(View.GONE);
        // Example: tapping folder "/sdcard" while at "/" checks "/sdcard" and shows the button;
        // tapping a file or restricted entry while at "/" checks currentDir "/" and hides it.
        if ((file.isDirectory() && !AppUtils.isRestricted(file) ? file : fileBrowserFragment.currentDir).getAbsolutePath().equals("/")) {
            fileBrowserFragment.rootView.findViewById(R.id.relBack).setVisibility(View.INVISIBLE);
        } else {
            fileBrowserFragment.rootView.findViewById(R.id.relBack).setVisibility(View.VISIBLE);
        }
        // Restriction is tested first, so a restricted directory shows the dialog and is never
        // loaded.
        if (AppUtils.isRestricted(file)) {
            new MaterialAlertDialogBuilder(new ContextThemeWrapper(fileBrowserFragment.activity, R.style.MaterialAlertDialogTheme)).setTitle(fileBrowserFragment.activity.getString(R.string.memorer_info)).setMessage(fileBrowserFragment.activity.getString(R.string.cant_view_file, new Object[]{file.getName()})).show();
        } else if (file.isDirectory()) {
            String absolutePath = file.getAbsolutePath();
            if (absolutePath.contains(".Launcher Trash")) {
                // Trash paths are shown from the first "/." segment with the folder name swapped
                // for the translated trash label. Example: "/sdcard/.Launcher Trash/old" splits
                // into "/sdcard" and "Launcher Trash/old"; index 1 with its dot restored becomes
                // ".Launcher Trash/old", then the label text plus "/old".
                String replace = ("." + absolutePath.split("/\\.")[1]).replace(".Launcher Trash", fileBrowserFragment.getString(R.string.txt_trash));
                fileBrowserFragment.pathText.setText(replace);
                ImageView iconView = fileBrowserFragment.iconView;
                Resources resources = fileBrowserFragment.getResources();
                iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_trash_fill, null));
            } else {
                fileBrowserFragment.pathText.setText(file.getAbsolutePath());
                ImageView iconView = fileBrowserFragment.iconView;
                Resources resources = fileBrowserFragment.getResources();
                iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_folder_fill, null));
            }
            fileBrowserFragment.nameText.setText(file.getName());
            fileBrowserFragment.loadDirectory(file, null);
        } else if (!AppUtils.isRestricted(file) && !file.isDirectory()) {
            try {
                Intent intent = new Intent();
                // file:// URIs cannot be shared from API 24 on, so a content URI is used there
                Uri fromFile = Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : FileProvider.getUriForFile(fileBrowserFragment.activity, fileBrowserFragment.activity.getPackageName() + ".provider", file);
                // Flag value 1 grants the receiving app read access to the content URI, which only
                // applies when a content URI is sent.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setFlags(1);
                }
                intent.setAction("android.intent.action.VIEW");
                if (AppUtils.isVideoFile(fileBrowserFragment.activity, file)) {
                    intent.setDataAndType(fromFile, "video/*");
                } else {
                    Uri fromFile2 = Uri.fromFile(file);
                    String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(fromFile2.toString());
                    String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
                    if (mimeTypeFromExtension == null) {
                        isImage = false;
                    } else {
                        isImage = mimeTypeFromExtension.toLowerCase().startsWith("image/");
                    }
                    if (isImage) {
                        intent.setDataAndType(fromFile, "image/*");
                    } else {
                        Uri fromFile3 = Uri.fromFile(file);
                        String fileExtensionFromUrl2 = MimeTypeMap.getFileExtensionFromUrl(fromFile3.toString());
                        String mimeTypeFromExtension2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl2);
                        if (mimeTypeFromExtension2 == null ? false : mimeTypeFromExtension2.toLowerCase().startsWith("audio/")) {
                            intent.setDataAndType(fromFile, "audio/*");
                        } else {
                            Uri fromFile4 = Uri.fromFile(file);
                            String fileExtensionFromUrl3 = MimeTypeMap.getFileExtensionFromUrl(fromFile4.toString());
                            String mimeTypeFromExtension3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl3);
                            boolean isApk = false;
                            if (mimeTypeFromExtension3 != null) {
                                isApk = mimeTypeFromExtension3.toLowerCase().contains("application/vnd.android.package-archive");
                            }
                            if (isApk) {
                                String fileExtensionFromUrl4 = MimeTypeMap.getFileExtensionFromUrl(fromFile.toString());
                                String mimeTypeFromExtension4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl4);
                                if (mimeTypeFromExtension4 == null) {
                                    mimeTypeFromExtension4 = "*/*";
                                }
                                intent.setDataAndType(fromFile, mimeTypeFromExtension4);
                            } else {
                                intent.setDataAndType(fromFile, "*/*");
                            }
                        }
                    }
                }
                // The chooser has the user pick a viewer each time.
                fileBrowserFragment.startActivity(Intent.createChooser(intent, fileBrowserFragment.activity.getString(R.string.open_with)));
            } catch (Exception unused) {
                // Reached on any throw from building the URI or starting the chooser, for example
                // FileProvider rejecting a path it is not set up to share.
                Toast.makeText(fileBrowserFragment.activity, "Unable to open file", Toast.LENGTH_LONG).show();
            }
        }
    }
}
