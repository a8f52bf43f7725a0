/*
 * Pairs a Context with a document URI, both stored as given in final fields.
 */
package documents;

import android.content.Context;
import android.net.Uri;

/**
 * A document inside a tree the user granted: the context whose resolver reaches it and its URI.
 */
public class SafDocumentFile extends DocumentFile {
    public final Context context;
    public final Uri uri;

    public SafDocumentFile(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }
}
