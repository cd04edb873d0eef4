// Stand-in for the host's base library: the host application, as the host's libraries find it.
package com.torbedor.base.theme;

import android.app.Application;

public final class HostContext {
    public static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
