// Stand-in for the host's theme library: finds a theme by its style name ("Theme.AppCompat.Light"
// or "Theme_AppCompat_Light"); an unknown name gives the application's own theme.
package com.torbedor.base.theme;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ThemeProvider {
    private static final ThemeProvider INSTANCE = new ThemeProvider();

    public static ThemeProvider getInstance() {
        return INSTANCE;
    }

    public int getThemeIdByName(String name) {
        return themeId(HostContext.get(), name);
    }

    public Context getThemeContextByName(Context context, String name) {
        return new ContextThemeWrapper(context, themeId(context, name));
    }

    private static int themeId(Context context, String name) {
        int id = context.getResources().getIdentifier(name.replace('_', '.'), "style", context.getPackageName());
        return id != 0 ? id : context.getApplicationInfo().theme;
    }
}
