/*
 * Provides small UI and time helpers for the plugin. These include dip-to-pixel conversion, date
 * formatting, drawable builders, bulk view visibility changes, and a clock based on a stored
 * offset. getServerTime reads that offset once from MineProvider, caches it in a volatile static,
 * and adds the milliseconds since boot. getCurrentTimeMillis falls back to the device clock when
 * no positive offset is stored.
 */
package app.util;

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

public class AppUtils {

    public static final int INVALID_TIME = -1;
    public static final String DEVICE_OPEN_TIME_KEY = "device_open_server_time";
    public volatile static long cachedServerTime;

    public final static int dipToPx(Context context, int dip) {
        // Adding 1.0f before truncating rounds up even exact results; for example 10dip at density
        // 1.5 gives 15.0, which becomes 16.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 1.0f);
    }

    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The input is in seconds, so it is scaled to milliseconds. For example, 86400 formats as
        // 1970-01-02 in the default time zone.
        return format.format(new Date(time * 1000));
    }

    public static Drawable createPressedSelector() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable d = new ColorDrawable(AppContext.getContext().getResources().getColor(R.color.item_pressed_color));
        drawable.addState(new int[]{android.R.attr.state_pressed}, d);
        d = new ColorDrawable(AppContext.getContext().getResources().getColor(R.color.transparent));
        // An empty state set matches every state, so it must be added after the pressed state to
        // act as the fallback.
        drawable.addState(new int[]{}, d);
        return drawable;
    }

    public static long getServerTime() {
        // Copying the volatile field gives a single consistent read for the checks below.
        long cached = cachedServerTime;
        if (cached <= 0) {
            cached = MineProvider.Companion.getLong(DEVICE_OPEN_TIME_KEY);
            // A non-positive value is stored as well, so the provider is queried again on the next
            // call.
            cachedServerTime = cached;
            if (cached <= 0) {
                return -1;
            }
        }
        // The stored value is treated as an offset and added to milliseconds since boot, which is
        // not affected by changes to the wall clock.
        return cached + SystemClock.elapsedRealtime();
    }

    public static long getCurrentTimeMillis() {
        long ms = getServerTime();
        if (ms == -1) {
            ms = System.currentTimeMillis();
        }
        return ms;
    }

    public static Drawable createRoundRectDrawable(int strokeWidth, int strokeColor, float radius, int bgColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(bgColor);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    public static void hideViews(View... views) {
        for (int i = 0; i < views.length; i++) {
           // The loop stops at the first null, so views after it in the array keep their
           // visibility.
           if (views[i] == null)
               return;
           views[i].setVisibility(View.GONE);
        }
    }

    public static void showViews(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null)
                return;
            views[i].setVisibility(View.VISIBLE);
        }
    }

}
