/*
 * Thin LruCache subclass; with no sizeOf override, each bitmap counts as one toward maxSize.
 */
package support;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps at most maxSize bitmaps, dropping the least recently used.
 */
public final class BitmapCache extends LruCache<Object, Bitmap> {
    public BitmapCache(int maxSize) {
        super(maxSize);
    }
}
