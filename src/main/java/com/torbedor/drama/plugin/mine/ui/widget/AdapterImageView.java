/*
 * Wraps MultiShapeView so that its height follows its width at a fixed ratio, with a switch to
 * skip the superclass drawing. onMeasure takes the width from the spec and derives the height from
 * ratioWidth and ratioHeight. setRatio changes that ratio and asks for a new layout. When
 * needAnimation is false, onDraw draws the inherited bitmap straight into dstRect. setPressed
 * tints both inherited paints while the view is pressed.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;

import com.torbedor.drama.plugin.mine.R;

public class AdapterImageView extends MultiShapeView {
    public int ratioWidth, ratioHeight;
    public boolean needAnimation = true;

    /**
     * The 456:190 ratio is applied at construction and again whenever setRatio receives a zero
     * side.
     */
    private void setDefaultRatio() {
        ratioWidth = 456;
        ratioHeight = 190;
    }

    public AdapterImageView(Context context) {
        this(context, null);
    }

    public AdapterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultRatio();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void reset() {
        // The bitmap is cleared and a redraw is queued before the superclass resets its own state.
        bitmap = null;
        invalidate();
        super.reset();
    }

    /**
     * A zero in either argument restores the default ratio, which keeps ratioWidth away from zero
     * as the divisor in onMeasure. For example, setRatio(1, 1) makes the view square.
     */
    public void setRatio(int width, int height) {
        if (width != 0 && height != 0) {
            ratioWidth = width;
            ratioHeight = height;
        } else {
            setDefaultRatio();
        }
        // A relayout is needed so that onMeasure recomputes the height from the new ratio.
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (needAnimation) {
            super.onDraw(canvas);
        } else {
            if (null != bitmap) {
                // The bitmap is stretched into dstRect with no Paint, so the pressed tint from
                // setPressed does not show on this path.
                canvas.drawBitmap(bitmap, null, dstRect, null);
            }
        }
    }

    // height follows the measured width by the ratio
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The mode of heightMeasureSpec is ignored and integer division truncates. With the
        // default ratio, a width of 912 gives 912 * 190 / 456 = 380.
        int height = width * ratioHeight / ratioWidth;
        setMeasuredDimension(width, height);
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            // SRC_ATOP tints only the pixels that are already drawn, so transparent areas stay
            // clear.
            paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
            overlayPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.item_book_pressed_color), PorterDuff.Mode.SRC_ATOP));
        } else {
            paint.setColorFilter(null);
            overlayPaint.setColorFilter(null);
        }
        invalidate();
    }
}
