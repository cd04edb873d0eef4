/*
 * Builds paints and background drawables for plugin views, reading colors and drawables from the
 * plugin context's resources through AppContext. getPaint copies a shared template paint, so each
 * caller gets its own instance to change. The card helpers fill an eight-value radii array and
 * pass it to the array overload of getShapeRoundBg.
 */
package com.torbedor.drama.plugin.mine.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import app.binder.getter.AppContext;
import com.torbedor.drama.plugin.mine.R;

public class ResourceUtil {

    /**
     * Template that each getPaint call copies; no code here changes it.
     */
    private final static Paint sPaint = new Paint();

    public static Drawable getDrawable(int id) {
        return AppContext.getPluginContext().getResources().getDrawable(id);
    }

    public static Paint getPaint() {
        // Passing 0 yields a paint whose only flag is DITHER_FLAG.
        return getPaint(0);
    }

    public static Paint getPaint(int flags) {
        final Paint paint = new Paint(sPaint);
        // setFlags replaces the flags copied from sPaint rather than adding to them, so the result
        // holds exactly DITHER_FLAG plus the given flags.
        paint.setFlags(Paint.DITHER_FLAG | flags);
        return paint;
    }

    public static Drawable getItemBackground() {
        final StateListDrawable backgroundDrawable = new StateListDrawable();
        // The pressed state must come first, because StateListDrawable picks the first matching
        // entry and the empty state set that follows matches every state.
        backgroundDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(AppContext.getPluginContext().getResources().getColor(R.color.item_pressed_color)));
        backgroundDrawable.addState(new int[0], new ColorDrawable(AppContext.getPluginContext().getResources().getColor(R.color.transparent)));
        return backgroundDrawable;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // One radius is applied to all four corners.
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }
    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float[] radius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Expects eight values, an x and y radius pair for top-left, top-right, bottom-right and
        // bottom-left in that order.
        gradientDrawable.setCornerRadii(radius);
        gradientDrawable.setColor(color);
        gradientDrawable.setStroke(strokeWidth, strokeColor);
        return gradientDrawable;
    }

    public static Drawable getCardTopBg(float radius, int color){
        // Only the top-left and top-right pairs get the radius, so the shape is rounded on top and
        // square at the bottom.
        float[] radii = new float[]{
                radius, radius,
                radius, radius,
                0, 0,
                0, 0
        };
        // A zero stroke width with a transparent color leaves no visible border.
        return getShapeRoundBg(0, Color.TRANSPARENT, radii, color);
    }

    public static Drawable getCardBottomBg(float radius, int color){
        // Only the bottom-right and bottom-left pairs get the radius, mirroring getCardTopBg.
        float[] radii = new float[]{
                0, 0,
                0, 0,
                radius, radius,
                radius, radius
        };
        return getShapeRoundBg(0, Color.TRANSPARENT, radii, color);
    }
}
