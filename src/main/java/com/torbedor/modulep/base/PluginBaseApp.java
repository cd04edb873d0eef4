/*
 * Makes a plugin Application able to use host app resources. In attachBaseContext, it reflectively
 * calls AssetManager.addAssetPath on the plugin Resources' AssetManager with the host's package
 * resource path. This lets host resources resolve through the plugin Resources. On configuration
 * changes, it pushes the new configuration and this app's display metrics into those plugin
 * Resources.
 */
package com.torbedor.modulep.base;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.binder.getter.AppContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginBaseApp extends Application {
    public void onCreate() {
        super.onCreate();
    }

    private void mergeHostResource(Resources pluginResources) {
        AssetManager assetManager = pluginResources.getAssets();
        // Reflection failures are only printed, so the app continues without the host resources
        // merged.
        try {
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", new Class[]{String.class});
            addAssetPath.invoke(assetManager, new Object[]{AppContext.getHostContext().getApplicationContext().getPackageResourcePath()});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Resources pluginResources = AppContext.getPluginContext().getResources();
        // This runs after super.attachBaseContext, once the plugin context is available from
        // AppContext.
        this.mergeHostResource(pluginResources);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Resources pluginResources = AppContext.getPluginContext().getResources();
        pluginResources.updateConfiguration(newConfig, this.getResources().getDisplayMetrics());
    }
}
