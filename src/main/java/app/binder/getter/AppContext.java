package app.binder.getter;

import android.content.Context;

/**
 * The contexts the host hands in when it loads the plug-in: its own context, and the plug-in's
 * (the plug-in's resources and class loader).
 */
public class AppContext {

    private static Context sHostContext;
    private static Context sPluginContext;

    public static void init(Context hostContext, Context pluginContext) {
        sHostContext = hostContext;
        sPluginContext = pluginContext;
    }

    public static Context getContext() {
        return sPluginContext;
    }

    public static Context getPluginContext() {
        return sPluginContext;
    }

    public static Context getHostContext() {
        return sHostContext;
    }
}
