/*
 * Fills a RecyclerView with FileItem rows, each showing a name, a type icon, a size line and a
 * selection checkbox. Binding picks the icon in a fixed order: image MIME types and video files
 * load through Glide with the shared reduced-size request as preview, APKs show the archive's own
 * app icon, and anything else gets a drawable from directory or file-name rules. The selectionMode
 * flag is read on every bind to show or hide checkboxes. Each bind also attaches fresh listeners
 * that reach the browser fragment through this adapter, and recycling clears the row's Glide
 * request.
 */
package app.filebrowser;

import com.sytenia.s20launcher.R;

import E1.AppPreferences;
import util.AppUtils;

import model.FileItem;

import app.filebrowser2.FileBrowserFragment;

import format.FileSizeFormatter;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;

public final class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    public final Activity activity;
    public final FileBrowserFragment browser;
    /**
     * Holds the caller's list itself, not a copy; entries are cast to FileItem on read and
     * listeners index into it by adapter position, so changes need a notify call to show.
     */
    public final ArrayList items;
    /**
     * Built once with sizeMultiplier 0.1, so each image or video row can show a tenth-size load
     * first; every row chains this same builder as its thumbnail.
     */
    public final RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Read from preferences once here, so a theme change only reaches rows after a new adapter is
     * built.
     */
    public final String themeMode;
    public boolean selectAll = false;
    /**
     * When true, every bound row shows its checkbox; FileLongClickListener turns it on.
     */
    public boolean selectionMode = false;

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView sizeView;
        public final ImageView iconView;
        public final CheckBox checkBox;

        public FileViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.local_textView_name);
            this.sizeView = (TextView) view.findViewById(R.id.local_textView_size);
            this.iconView = (ImageView) view.findViewById(R.id.local_imageView_icon);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rel_close);
            this.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
        }
    }

    public FileAdapter(FileBrowserFragment fileBrowserFragment, Activity activity2, ArrayList arrayList) {
        this.browser = fileBrowserFragment;
        this.activity = activity2;
        this.items = arrayList;
        this.thumbnailRequest = Glide.with(activity2.getApplicationContext()).as(Drawable.class).sizeMultiplier(0.1f);
        this.themeMode = AppPreferences.getInstance().getThemeMode();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(FileViewHolder fileViewHolder, int i3) {
        FileViewHolder fileViewHolder2 = fileViewHolder;
        Activity activity2 = this.activity;
        // Theme "0" gets a fixed colour int for both texts; any other value, including unknown
        // ones, gets the white resource.
        if (this.themeMode.equals("0")) {
            fileViewHolder2.nameView.setTextColor(-16777216);
            fileViewHolder2.sizeView.setTextColor(-16777216);
        } else if (this.themeMode.equals("1")) {
            fileViewHolder2.nameView.setTextColor(ContextCompat.getColor(activity2, R.color.white));
            fileViewHolder2.sizeView.setTextColor(ContextCompat.getColor(activity2, R.color.white));
        } else {
            fileViewHolder2.nameView.setTextColor(ContextCompat.getColor(activity2, R.color.white));
            fileViewHolder2.sizeView.setTextColor(ContextCompat.getColor(activity2, R.color.white));
        }
        FileItem fileItem = (FileItem) this.items.get(i3);
        fileViewHolder2.nameView.setText(fileItem.name);
        Uri fromFile = Uri.fromFile(fileItem.file);
        // Type detection goes file to URI to extension to MIME, and a null MIME counts as not an
        // image. Example: "cat.png" gives "png", then "image/png", so the image branch runs.
        String fileExtensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(fromFile.toString());
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl);
        boolean isImage = mimeTypeFromExtension == null ? false : mimeTypeFromExtension.toLowerCase().startsWith("image/");
        ImageView imageView = fileViewHolder2.iconView;
        RequestBuilder<Drawable> thumbnailRequest = this.thumbnailRequest;
        // Order decides ties: a file with an image MIME type never reaches the APK or video
        // checks, and the APK test runs before the video test.
        if (isImage) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide is tied to the application context rather than the activity; the full file
            // loads into the view with the shared request chained as its preview.
            RequestManager requestManager = Glide.with(activity2.getApplicationContext());
            Uri imageUri = Uri.fromFile(fileItem.file);
            RequestBuilder requestBuilder = requestManager.as(Drawable.class);
            RequestBuilder loadRequest = requestBuilder.load(imageUri);
            loadRequest.thumbnail(thumbnailRequest).into(imageView);
        } else if (fileItem.file.getAbsolutePath().endsWith(".apk")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            PackageManager packageManager = activity2.getPackageManager();
            // Flags 0 asks for basic package info only; a null result means the archive could not
            // be parsed, so the stock APK drawable is shown instead.
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(fileItem.file.getAbsolutePath(), 0);
            if (packageArchiveInfo != null) {
                // Pointing both source paths at the archive lets loadIcon read the icon from the
                // file itself, since the package need not be installed.
                packageArchiveInfo.applicationInfo.sourceDir = fileItem.file.getAbsolutePath();
                packageArchiveInfo.applicationInfo.publicSourceDir = fileItem.file.getAbsolutePath();
                imageView.setImageDrawable(packageArchiveInfo.applicationInfo.loadIcon(packageManager));
            } else {
                imageView.setImageResource(R.drawable.ic_file_apk);
            }
        } else if (AppUtils.isVideoFile(activity2, fileItem.file)) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestManager requestManager = Glide.with(activity2.getApplicationContext());
            Uri videoUri = Uri.fromFile(fileItem.file);
            RequestBuilder requestBuilder = requestManager.as(Drawable.class);
            RequestBuilder loadRequest = requestBuilder.load(videoUri);
            loadRequest.thumbnail(thumbnailRequest).into(imageView);
        } else {
            File file = fileItem.file;
            Drawable drawable;
            // Anything that is not a regular file, mainly directories, takes this branch; a
            // restricted one gets the home background icon.
            if (!file.isFile()) {
                if (AppUtils.isRestricted(file)) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_home_background);
                } else {
                    boolean isExternalStorage = false;
                    try {
                        // Canonical paths make aliases match, so a folder reached through another
                        // path still gets the storage icon when it resolves to the external
                        // storage root; any failure leaves the flag false.
                        isExternalStorage = file.getCanonicalPath().equals(Environment.getExternalStorageDirectory().getCanonicalPath());
                    } catch (Exception unused) {
                    }
                    drawable = isExternalStorage ? ContextCompat.getDrawable(activity2, R.drawable.ic_sdcard_fill) : ContextCompat.getDrawable(activity2, R.drawable.ic_folder_fill);
                }
            } else {
                String name = file.getName();
                // Rules run top to bottom and the first match wins; restricted files are caught
                // before any extension test.
                if (AppUtils.isRestricted(file)) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_aoa_mode);
                } else if (name.endsWith(".apk")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_apk);
                } else if (name.endsWith(".zip")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_zip);
                } else if (name.contains(".xls")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_excel);
                } else if (name.contains(".pdf")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_pdf);
                } else if (name.contains(".doc")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_word);
                } else if (name.contains(".ppt")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_ppt);
                } else if (name.contains(".txt")) {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_txt);
                } else if (!name.contains(".accda") && !name.contains(".accdr") && !name.contains(".accdt") && !name.contains(".mdb")) {
                    if (!name.contains(".vdx") && !name.contains(".vsx") && !name.contains(".vtx") && !name.contains(".vsd") && !name.contains(".vss") && !name.contains(".vst")) {
                        if (name.contains(".mpp")) {
                            drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_msp);
                        } else if (name.contains(".html")) {
                            drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_html);
                        } else {
                            // Last resort: an audio/ MIME type picks the music icon, anything else
                            // or an unknown type the generic file icon.
                            Uri fromFile2 = Uri.fromFile(file);
                            String fileExtensionFromUrl2 = MimeTypeMap.getFileExtensionFromUrl(fromFile2.toString());
                            String mimeTypeFromExtension2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtensionFromUrl2);
                            drawable = (mimeTypeFromExtension2 == null ? false : mimeTypeFromExtension2.toLowerCase().startsWith("audio/")) ? ContextCompat.getDrawable(activity2, R.drawable.ic_file_mp3) : ContextCompat.getDrawable(activity2, R.drawable.ic_file);
                        }
                    } else {
                        drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_vsd);
                    }
                } else {
                    drawable = ContextCompat.getDrawable(activity2, R.drawable.ic_file_access);
                }
            }
            imageView.setImageDrawable(drawable);
        }
        // Restricted entries show a hint, regular files their formatted size, and directories stay
        // blank; any exception while building the text also leaves it blank rather than failing
        // the bind.
        File file2 = fileItem.file;
        String str = "";
        try {
            if (AppUtils.isRestricted(file2)) {
                str = activity2.getString(R.string.tap_to_view_items);
            } else if (fileItem.file.isFile()) {
                str = activity2.getString(R.string.size, new Object[]{FileSizeFormatter.format(fileItem.size)});
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
        }
        fileViewHolder2.sizeView.setText(str);
        if (this.selectionMode) {
            fileViewHolder2.checkBox.setVisibility(View.VISIBLE);
        } else {
            fileViewHolder2.checkBox.setVisibility(View.GONE);
        }
        // The new listener must be attached before setChecked: a recycled holder still carries the
        // previous row's listener, which would otherwise copy this row's state into the old item.
        fileViewHolder2.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(fileItem));
        fileViewHolder2.checkBox.setChecked(fileItem.selected);
        // Listeners are rebuilt on every bind; the click one keeps this item, while the long-click
        // one keeps the holder and looks up its position when pressed.
        fileViewHolder2.itemView.setOnClickListener(new FileClickListener(this, fileItem));
        fileViewHolder2.itemView.setOnLongClickListener(new FileLongClickListener(this, fileViewHolder2));
    }

    @Override
    public final FileViewHolder onCreateViewHolder(ViewGroup viewGroup, int i3) {
        return new FileViewHolder(this.activity.getLayoutInflater().inflate(R.layout.local_browse_item, viewGroup, false));
    }

    @Override
    public final void onViewRecycled(FileViewHolder fileViewHolder) {
        FileViewHolder fileViewHolder2 = fileViewHolder;
        super.onViewRecycled(fileViewHolder2);
        // Cancels any pending Glide load for the icon so a slow image cannot land in the view
        // after it is reused for another row.
        Glide.with(this.activity.getApplicationContext()).clear(fileViewHolder2.iconView);
    }
}
