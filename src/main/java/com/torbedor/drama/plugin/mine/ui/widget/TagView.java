/*
 * Draws a horizontal row of text tags, each over the shared background drawable with padding
 * around its text. Setters store sizing or style values and either request a new layout or only
 * invalidate when just the drawing changes. onMeasure sums the tag widths, onLayout turns the tag
 * list into one rectangle per tag through computeTagRects, and onDraw paints those rectangles in
 * order. tagRects is rebuilt from tags at every layout, and onDraw reads both lists by the same
 * index.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.drama.plugin.mine.R;
import com.torbedor.drama.plugin.mine.util.AppUtilsKt;

import java.util.ArrayList;

public class TagView extends View {

    /**
     * One rectangle per tag in view coordinates, spanning the full measured height, rebuilt by
     * computeTagRects at every layout.
     */
    public ArrayList<Rect> tagRects;
    public ArrayList<String> tags;
    public Paint textPaint;
    /**
     * These tag paddings sit inside each tag's background; the View's own padding is separate and
     * onMeasure adds it once around the whole row.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int internalMargin;
    /**
     * minWidth and maxWidth clamp the measured width in onMeasure; both hold 0 until their setters
     * are called.
     */
    public int minWidth;
    public int maxWidth;
    public int gravity;
    /**
     * Y coordinate passed to drawText for every tag, derived in computeTagRects from the measured
     * height and font metrics.
     */
    public int textBaseline;
    /**
     * Character cap applied only when a single tag is drawn centred; 0 means no cap.
     */
    public int maxLength;
    public Drawable background;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // One drawable serves every tag: onDraw moves its bounds to each tag rectangle before
        // drawing it. The first argument is the smaller of the round_stroke dimension and 1dp.
        background = AppUtils.createRoundRectDrawable(Math.min(getResources().getDimensionPixelSize(R.dimen.round_stroke), AppUtilsKt.dipToPixel(1f)),
                getResources().getColor(R.color.item_h4_text_color),
                getResources().getDimensionPixelSize(R.dimen.round_corner_radius_2),
                getResources().getColor(R.color.color_fcfcfc));
        int paddingHorizontal = AppUtils.dipToPx(context, 4);
        int paddingVertical = AppUtils.dipToPx(context, 2);
        tagRects = new ArrayList<>();
        tags = new ArrayList<>();
        // textPaint must exist before setTextColor and setTextSize below, since both write to it.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setTextColor(getResources().getColor(R.color.item_h3_text_color));
        setTextSize(AppUtils.dipToPx(getContext(), 10));
        setTagPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        setInternalMargin(AppUtils.dipToPx(context, 8));
    }

    /**
     * Lays the tags out side by side; a single tag takes the whole measured width.
     */
    private void computeTagRects() {
        int size = tags == null ? 0 : tags.size();
        tagRects.clear();
        for (int i = 0; i < size; i++) {
            Rect rect = new Rect();
            // Each tag starts internalMargin after the previous rect's right edge; the first
            // starts at x 0.
            int leftBound = i == 0 ? 0 : tagRects.get(i - 1).right + internalMargin;
            // Example: 30px of text with 4px paddings gives a 38px-wide tag, so with an 8px margin
            // the next tag starts at 46.
            int rightBound = (int) (leftBound + paddingLeft + textPaint.measureText(tags.get(i)) + paddingRight);
            // A lone tag stretches to the full measured width, so the text centred on the view in
            // onDraw stays inside its background.
            if (size == 1) {
                rightBound = getMeasuredWidth();
            }
            rect.set(leftBound, 0, rightBound, getMeasuredHeight());
            tagRects.add(rect);
        }
        // Centres the font's top-to-bottom span vertically: with height 20, top -10 and bottom 3
        // the baseline is 10 + 3.5, truncated to 13.
        textBaseline = (int) ((getMeasuredHeight() / 2) - ((textPaint.getFontMetrics().top + textPaint.getFontMetrics().bottom) / 2));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int measureWidth = widthSize;
        int measureHeight = heightSize;
        // Without an exact width, each tag adds its text, both tag paddings and one margin, and
        // the trailing margin is removed: texts of 30 and 20 with 4px paddings and an 8px margin
        // give 46 + 36 - 8 = 74, plus the view's padding. No tags gives 0.
        if (widthMode != MeasureSpec.EXACTLY) {
            int length = 0;
            if (tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    length += textPaint.measureText(tags.get(i)) + internalMargin + paddingRight + paddingLeft;
                }
                length -= internalMargin;
                length += getPaddingLeft();
                length += getPaddingRight();
            }
            measureWidth = length;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int length = 0;
            if (tags.size() > 0) {
                // One line of text plus the tag paddings and the view's padding; with no tags the
                // height is 0.
                length = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top + paddingBottom + paddingTop);
                length += getPaddingTop();
                length += getPaddingBottom();
            }
            measureHeight = length;
        }
        // Only the width is clamped: with minWidth 40 and maxWidth 200, content of 30 becomes 40.
        setMeasuredDimension(Math.min(maxWidth, Math.max(measureWidth, minWidth)), measureHeight);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rectangles depend on the measured size, so they are recomputed here after measuring
        // rather than when tags are set.
        computeTagRects();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int size = tagRects == null ? 0 : tagRects.size();
        for (int i = 0; i < size; i++) {
            Rect rect = tagRects.get(i);
            // A tag whose rect passes the view's right edge is skipped, so a row that is too wide
            // drops trailing tags instead of clipping them; an empty string draws neither text nor
            // background.
            if (rect == null || rect.right > getWidth() || TextUtils.isEmpty(tags.get(i))) {
                continue;
            }
            canvas.save();
            background.setBounds(rect);
            background.draw(canvas);
            int start = 0;
            // Centred mode applies only to a single tag; its text is centred on the view's width,
            // which matches the stretched rect from computeTagRects.
            if (gravity == Gravity.CENTER && tags.size() == 1) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                // a max length of 0 means no limit
                int end = maxLength == 0 ? tags.get(i).length() : Math.min(tags.get(i).length(), maxLength);
                canvas.drawText(tags.get(i), start, end, getWidth() / 2, textBaseline, textPaint);
            } else {
                textPaint.setTextAlign(Paint.Align.LEFT);
                // Left-aligned text starts just after the tag's left padding.
                canvas.drawText(tags.get(i), rect.left + paddingLeft, textBaseline, textPaint);
            }
            canvas.restore();
        }
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        requestLayout();
    }

    /**
     * maxLength only affects drawing, so a redraw is enough without a new measure.
     */
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        invalidate();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        requestLayout();
    }

    /**
     * Sets the padding between each tag's background and its text.
     */
    public void setTagPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
        requestLayout();
    }

    public void setInternalMargin(int internalMargin) {
        this.internalMargin = internalMargin;
        requestLayout();
    }

    public void setTag(String tagName) {
        // A null or empty name is ignored and the current tags stay, whereas setTags(null) clears
        // them.
        if (!TextUtils.isEmpty(tagName)) {
            ArrayList<String> tags = new ArrayList<>();
            tags.add(tagName);
            setTags(tags);
        }
    }

    public void setTags(ArrayList<String> tags) {
        // Copies the entries into the view's own list, so later changes to the caller's list do
        // not reach the view.
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        requestLayout();
    }

    public void setBgColor(int color) {
        ((GradientDrawable) background).setColor(color);
        invalidate();
    }
}
