/*
 * Holds helpers for dip conversion, view visibility, background drawables, date text and a clock
 * based on server time. getServerTime keeps an offset read through MineProvider in a volatile
 * field and adds the time since boot. getServerTimeOrPhoneTime falls back to the device clock when
 * no positive offset is stored.
 */
package com.torbedor.drama.plugin.mine.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;

import app.binder.getter.AppContext;
import com.torbedor.drama.plugin.mine.MineProvider;
import com.torbedor.drama.plugin.mine.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    public static final int dipToPixel(Context context, int dip) {
        // Adding 1 before truncating rounds up: 10 dip at density 1.5 gives 15.0,
        // so 16 px, and 0 dip gives 1 px.
        return (int) (1.0f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    /**
     * gone
     */
    public static void hideView(View... views) {
        for (int i = 0; i < views.length; i++) {
            // Null entries are skipped, so callers can pass views that may not exist.
            if (views[i] == null) continue;
            // GONE also drops the view from layout, not just from drawing.
            views[i].setVisibility(View.GONE);
        }
    }

    /**
     * visible
     */
    public static void showViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) continue;
            views[i].setVisibility(View.VISIBLE);
        }
    }

    public static Drawable getItemBackground() {
        final StateListDrawable backgroundDrawable = new StateListDrawable();
        // Pressed comes before the empty state set for the same first-match reason as in
        // ResourceUtil.
        backgroundDrawable.addState(new int[] { android.R.attr.state_pressed },
                new ColorDrawable(AppContext.getPluginContext().getResources().getColor(R.color.item_pressed_color)));
        backgroundDrawable.addState(new int[0],
                new ColorDrawable(AppContext.getPluginContext().getResources().getColor(R.color.transparent)));
        return backgroundDrawable;
    }

    /**
     * Key under which the stored server-time offset is read.
     */
    public static final String DEVICE_OPEN_SERVER_TIME = "device_open_server_time";
    /**
     * Cached offset; zero means it has not been loaded yet. A race between threads only causes an
     * extra load.
     */
    private static volatile long mDeviceOpenTime;
    /**
     * Sentinel returned when no positive offset is stored.
     */
    private static final int ERROR_SERVER_TIME = -1;

    public static long getServerTimeOrPhoneTime() {
        long serverTime = getServerTime();
        if (serverTime == ERROR_SERVER_TIME) {
            return System.currentTimeMillis();
        }
        return serverTime;
    }

    public static long getServerTime() {
        long deviceOpenServerTime = mDeviceOpenTime;
        // A non-positive cache triggers a reload on every call until a positive offset is stored.
        if (deviceOpenServerTime <= 0) {
            mDeviceOpenTime = deviceOpenServerTime = MineProvider.Companion.getLong(DEVICE_OPEN_SERVER_TIME);
            if (deviceOpenServerTime <= 0) {
                return ERROR_SERVER_TIME;
            }
        }
        // With an offset of 1,000,000 and 5,000 ms since boot this returns 1,005,000;
        // elapsedRealtime does not move when the user changes the device clock.
        return SystemClock.elapsedRealtime() + deviceOpenServerTime;
    }

    public static String getDate(long times) {
        String pattern = "yyyy-MM-dd";
        // Uses the default locale and time zone, so the day shown depends on the device's zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // The argument is in seconds, so 86,400 becomes 86,400,000 ms, one day after the epoch.
        long ts = ((long)times) * 1000;
        Date d = new Date(ts);
        return format.format(d);
    }

    /**
     * Same uniform-radius shape as ResourceUtil.getShapeRoundBg.
     */
    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
}
