/*
 * Lifecycle hooks for the plug-in's activities. wrapBaseContext gives an activity a base context
 * whose resources, assets and class loader come from AppContext's plug-in context, while every
 * other call goes to the real base. beforeCreate and beforeRestoreInstanceState point the intent
 * extras and the saved state at the activity's class loader, so plug-in classes inside those
 * bundles can be rebuilt. The remaining hooks do nothing, and both start interceptors return
 * false.
 */
package app.binder.getter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Hooks of the plug-in's activities: the base context gets the plug-in's resources and class
 * loader, and saved or passed-in state is read with the plug-in's class loader.
 */
public class ActivityProxyHelper {

    public static Context wrapBaseContext(Activity activity, Context base) {
        final Context plugin = AppContext.getPluginContext();
        // Returns null, not a wrapper, while AppContext holds no plug-in context, as before init
        // has run.
        if (plugin == null) {
            return null;
        }
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return plugin.getResources();
            }

            @Override
            public AssetManager getAssets() {
                return plugin.getAssets();
            }

            @Override
            public ClassLoader getClassLoader() {
                return plugin.getClassLoader();
            }
        };
    }

    public static void beforeCreate(Activity activity, Bundle savedInstanceState) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Set before anything reads the extras, because a Bundle unparcels lazily with
            // whatever loader it holds at first access.
            intent.setExtrasClassLoader(activity.getClassLoader());
        }
        beforeRestoreInstanceState(activity, savedInstanceState);
    }

    public static void afterCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void beforeDestroy(Activity activity) {
    }

    public static void beforeRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(activity.getClassLoader());
        }
    }

    /** The host starts the plug-in's activities itself: nothing is taken over here. */
    public static boolean interceptStartActivity(Activity activity, Intent intent) {
        return false;
    }

    public static boolean interceptStartActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        return false;
    }
}
