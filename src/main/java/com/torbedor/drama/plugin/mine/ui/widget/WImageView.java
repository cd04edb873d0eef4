/*
 * Keeps an image view at a fixed width-to-height ratio by deriving one dimension from the other
 * while measuring. When the layout height is 0 or wrap_content the height follows the width;
 * otherwise, when the width is, the width follows the height. With a ratio of 0 or no layout
 * params, measuring passes through unchanged. The ratio comes from XML attributes or
 * setAspectRatio.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.torbedor.drama.plugin.mine.R;

public class WImageView extends AppCompatImageView {

    /**
     * Width divided by height; 0, the value kept when built without attrs, turns the ratio logic
     * off.
     */
    public float aspectRatio = 0f;

    /**
     * Whether a layout dimension is 0 or wrap_content and so follows the aspect ratio.
     */
    public static boolean isWrapOrZero(int value) {
        return value == 0 || value == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public WImageView(Context context) {
        this(context, null);
    }

    public WImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WImageView, defStyle, R.style.WImageView_Style);
        // Reads index 0 of the styleable and falls back to 1, a square, when neither the XML nor
        // the default style sets it.
        aspectRatio = typedArray.getFloat(0, 1);
        typedArray.recycle();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (aspectRatio > 0f && params != null) {
            // Height is checked first, so when both dimensions are wrap or 0 the width is kept and
            // the height derived.
            if (isWrapOrZero(params.height)) {
                // Example: a 300px width with no padding and ratio 1.5 gives height 200;
                // resolveSize then keeps it within the parent's limit before it is forced as
                // EXACTLY.
                int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                //对应的高度
                float multNum = (float) width / aspectRatio;
                int height = (int) (multNum + getPaddingTop() + getPaddingBottom());
                int measureHeight = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, measureHeight);
            } else if (isWrapOrZero(params.width)) {
                // Mirror case: height 200 with ratio 1.5 gives width 300, with horizontal padding
                // added back afterwards.
                int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
                //对应的宽度
                float multNum = (float) height * aspectRatio;
                int width = (int) (multNum + getPaddingLeft() + getPaddingRight());
                int measureWidth = MeasureSpec.makeMeasureSpec(resolveSize(width, widthMeasureSpec), MeasureSpec.EXACTLY);
                super.onMeasure(measureWidth, heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * 请同时修改xml中的宽或者高
     */
    public void setAspectRatio(float aspectRatio) {
        // An unchanged ratio returns early to skip a needless layout pass.
        if (aspectRatio == this.aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        requestLayout();
    }
}
