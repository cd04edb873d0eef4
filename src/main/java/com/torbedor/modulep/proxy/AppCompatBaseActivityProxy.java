/*
 * Base activity for plugin screens. It replaces the base context, Resources and, in one case, the
 * Theme with plugin or host versions, and routes lifecycle and activity-start calls through
 * ActivityProxyHelper. attachBaseContext must run first, because getResources returns the plugin
 * Resources only after it has set them. Fragment requests that want a result are sent through this
 * activity's startActivityForResult with the fragment's index packed into the request code.
 */
package com.torbedor.modulep.proxy;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.binder.getter.ActivityProxyHelper;
import app.binder.getter.AppContext;

import com.torbedor.base.ActivityBase;
import com.torbedor.base.theme.ThemeProvider;

import plugin.PluginResources;

import java.lang.reflect.Field;

public abstract class AppCompatBaseActivityProxy extends ActivityBase {

    public PluginResources pluginResource;

    public String getThemeName() {
        return "Theme_Appcompat";
    }

    @Override
    public void attachBaseContext(Context context) {
        Context newBaseContext = ActivityProxyHelper.wrapBaseContext(this, context);
        // If the helper returns null or the same context, the plugin context is used instead. If
        // that is also null, the activity cannot start.
        if (newBaseContext == null || newBaseContext == context) {
            newBaseContext = AppContext.getPluginContext();
            if (newBaseContext == null) {
                throw new IllegalStateException("newBaseContext is null");
            }
        }
        // The resources are built before super.attachBaseContext, so any getResources call made
        // during attachment already returns them.
        pluginResource = new PluginResources(newBaseContext);
        super.attachBaseContext(newBaseContext);
    }

    @Override
    public Context getBaseContext() {
        return super.getBaseContext();
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // A request code of -1 means no result is wanted, so the fragment index is not encoded.
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        // Only the low 16 bits may be used, because the high bits carry the fragment index.
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        } else {
            int val = -1;

            try {
                // Reads the fragment's private index by reflection. Without it, the fragment
                // starts the activity itself, so its result still comes back to it.
                Field mIndex = Fragment.class.getDeclaredField("mIndex");
                boolean accessible = mIndex.isAccessible();
                if (!accessible) {
                    mIndex.setAccessible(true);
                }
                Object o = mIndex.get(fragment);
                if (!accessible) {
                    mIndex.setAccessible(accessible);
                }
                int fragmentId = (Integer) o;
                // Example: index 2 and requestCode 5 give (3 << 16) + 5 = 196613. The +1 keeps
                // index 0 distinct from requests with no fragment.
                val = ((fragmentId + 1) << 16) + (requestCode & 0xffff);
            } catch (Throwable e) {
                super.startActivityFromFragment(fragment, intent, requestCode);
                return;
            }
            startActivityForResult(intent, val);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is resolved by name and set before super.onCreate, so the window is built with
        // it.
        setTheme(ThemeProvider.getInstance().getThemeIdByName(getThemeName()));
        ActivityProxyHelper.beforeCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
        ActivityProxyHelper.afterCreate(this, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        ActivityProxyHelper.beforeDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ActivityProxyHelper.beforeRestoreInstanceState(this, savedInstanceState);
        // Any failure while restoring saved state is swallowed, so the activity keeps running
        // without that state.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Throwable e) {
            // pass
        }
    }

    @Override
    public Resources getResources() {
        // This stays null until attachBaseContext has run, and the default Resources are used in
        // the meantime.
        if (pluginResource != null) {
            return pluginResource;
        }
        return super.getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        // The host's theme for this name is returned only when obtainStyledAttributes is the
        // caller directly invoked from createSubDecor. Every other caller gets this activity's own
        // theme.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            if (stackTrace[i].getMethodName().equals("obtainStyledAttributes")) {
                if (stackTrace[i + 1].getMethodName().equals("createSubDecor")) {
                    Log.e("devuser", "============================find");
                    return ThemeProvider.getInstance().getThemeContextByName(AppContext.getHostContext(), getThemeName()).getTheme();
                }
            }
        }
        return super.getTheme();
    }

    /**
     * Calls are ignored, so no transition requested through this method is applied.
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }

    @Override
    public String getPackageCodePath() {
        return super.getPackageCodePath();
    }

    @Override
    public void startActivity(Intent intent) {
        // When the helper handles the launch, it returns true and the platform start is skipped.
        if (ActivityProxyHelper.interceptStartActivity(this, intent)) {
            return;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // This goes through the three-argument overload, so interception is handled in one place.
        startActivityForResult(intent, requestCode, null);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (ActivityProxyHelper.interceptStartActivityForResult(this, intent, requestCode, options)) {
            return;
        }
        // Below Jelly Bean, the options bundle is dropped because the three-argument platform call
        // is unavailable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            super.startActivityForResult(intent, requestCode, options);

        } else {
            super.startActivityForResult(intent, requestCode);
        }

    }

}
