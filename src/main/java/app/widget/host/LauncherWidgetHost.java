/*
 * Supplies the app's AppWidgetHost, which changes only the view it builds for each widget.
 */
package app.widget.host;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/** The app's widget host: its widgets are shown in views that report long presses. */
public class LauncherWidgetHost extends AppWidgetHost {

    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    /**
     * Only the context is passed on; AppWidgetHost.createView then binds the widget id and
     * provider info to the returned view itself.
     */
    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        return new LongPressWidgetHostView(context);
    }
}
