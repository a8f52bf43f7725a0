/*
 * Holds a context and a Config, both fixed at construction and exposed as final fields.
 */
package backend;

import android.content.Context;

public final class Impl {
    public final Context context;
    public final Config config;

    public Impl(Context context, Config config) {
        this.context = context;
        this.config = config;
    }
}
