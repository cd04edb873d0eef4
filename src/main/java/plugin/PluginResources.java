package plugin;

import android.content.Context;
import android.content.res.Resources;

/**
 * The plug-in activity's resources: those of its base context.
 */
public class PluginResources extends Resources {

    public PluginResources(Context context) {
        super(context.getResources().getAssets(), context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
    }
}
