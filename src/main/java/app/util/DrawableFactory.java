/*
 * Builds drawables and paints for the plugin UI. These include rounded rectangles with per-corner
 * or uniform radii, a pressed-state selector, and paints copied from one shared template Paint.
 * Colours and drawables come from the resources of AppContext's context.
 */
package app.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import app.binder.getter.AppContext;

import com.torbedor.drama.plugin.mine.R;

public class DrawableFactory {

    public static Drawable createBottomRoundDrawable(float radius, int bgColor) {
        // setCornerRadii takes x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so zeroing the first four values keeps the top corners square.
        return createCornerDrawable(0, Color.TRANSPARENT, new float[]{0, 0, 0, 0, radius, radius, radius, radius}, bgColor);
    }

    public static Drawable createTopRoundDrawable(float radius, int bgColor) {
        // The last four values are zero, so only the top-left and top-right corners are rounded.
        return createCornerDrawable(0, Color.TRANSPARENT, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, bgColor);
    }

    public static Drawable getDrawable(int resId) {
        return AppContext.getContext().getResources().getDrawable(resId);
    }

    public static Drawable createPressedSelector() {
        StateListDrawable drawable = new StateListDrawable();
        Drawable d = new ColorDrawable(AppContext.getContext().getResources().getColor(R.color.item_pressed_color));
        // StateListDrawable uses the first matching entry, so the pressed state is added before
        // the catch-all empty state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, d);
        d = new ColorDrawable(AppContext.getContext().getResources().getColor(R.color.transparent));
        drawable.addState(new int[]{}, d);
        return drawable;
    }

    /**
     * This shared template is copied rather than handed out, so callers never modify it directly.
     */
    public final static Paint paint = new Paint();

    public static Paint createDefaultPaint() {
        return createPaintWithFlags(0);
    }

    public static Paint createPaintWithFlags(int flags) {
        Paint p = new Paint(paint);
        // setFlags replaces every flag on the copy. For example, passing Paint.ANTI_ALIAS_FLAG
        // yields dither plus anti-alias only.
        p.setFlags(Paint.DITHER_FLAG | flags);
        return p;
    }

    public static Drawable createStrokeRoundDrawable(int strokeWidth, int strokeColor, float radius, int bgColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(bgColor);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }

    /**
     * The radius array must hold eight floats as x/y pairs per corner. A stroke width of 0, as
     * used by the top and bottom helpers, draws no border.
     */
    public static Drawable createCornerDrawable(int strokeWidth, int strokeColor, float[] radius, int bgColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadii(radius);
        gd.setColor(bgColor);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }
}
