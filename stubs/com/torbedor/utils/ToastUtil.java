// Stand-in for the host's utils library: toasts on the host application.
package com.torbedor.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.torbedor.base.theme.HostContext;

public class ToastUtil {
    public static void centerShow(String msg) {
        Toast toast = Toast.makeText(HostContext.get(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void centerShow(int resId) {
        centerShow(HostContext.get().getString(resId));
    }

    public static void showShort(String msg) {
        Toast.makeText(HostContext.get(), msg, Toast.LENGTH_SHORT).show();
    }
}
