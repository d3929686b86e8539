package host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's app widget service: an update an app sends for all widgets of its provider reaches
 * each widget of that provider on the home screen, as on a device (Robolectric's manager only
 * applies updates sent to widget ids). Installed for every test in robolectric.properties.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgets extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
