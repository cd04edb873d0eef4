// Stand-in for the host's utils library: toasts on the host application, from any thread (shown
// on the main thread).
package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torbedor.base.theme.HostContext;

public class ToastUtil {
    public static void centerShow(String msg) {
        onMain(() -> {
            Toast toast = Toast.makeText(HostContext.get(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }

    public static void centerShow(int resId) {
        centerShow(HostContext.get().getString(resId));
    }

    public static void showShort(String msg) {
        onMain(() -> Toast.makeText(HostContext.get(), msg, Toast.LENGTH_SHORT).show());
    }

    private static void onMain(Runnable show) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
