/*
 * RecyclerView adapter over the fixed WALLPAPERS array. Each position shows that drawable in an
 * item_wallpaper row, whose root view must be the ImageView, and a tap writes the drawable to the
 * system wallpaper through WallpaperManager. An IOException from that write shows a message
 * instead of ending the app.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.WallpaperManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;

import java.io.IOException;

import util.AppUtils;

/** The wallpapers the app ships; a tap sets one as the device wallpaper. */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder> {

    /**
     * The array order is the grid order, and getItemCount reads its length, so adding an id adds a
     * cell.
     */
    public static final int[] WALLPAPERS = {R.drawable.default_wallpaper, R.drawable.wallpaper_blue,
            R.drawable.wallpaper_green, R.drawable.wallpaper_purple};

    public final Activity activity;

    public WallpaperAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured by the click lambda, so a tap sets the drawable of the position bound last,
        // even though holders are reused.
        int wallpaper = WALLPAPERS[position];
        holder.image.setImageResource(wallpaper);
        holder.image.setOnClickListener(view -> {
            try {
                // setResource decodes and applies the image on the calling thread, the main thread
                // here. It needs the SET_WALLPAPER permission, or it throws SecurityException.
                WallpaperManager.getInstance(activity).setResource(wallpaper);
            } catch (IOException e) {
                AppUtils.showMessage(activity, e.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return WALLPAPERS.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public ViewHolder(View view) {
            super(view);
            // The cast throws ClassCastException if the layout's root is not an ImageView.
            image = (ImageView) view;
        }
    }
}
